/*
 * Shows the failure screen, with retry and home buttons over a full-screen background. Textures
 * and actors are built in show rather than the constructor, so they exist only once the game sets
 * this screen. calculatePosition must run first because it creates the layout objects that each
 * actor is sized from. A press plays the button sound, and a completed click asks the game to swap
 * screens. pause and resume stop and restart the music through the game.
 */
package com.dravaro.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import solomon.common.ScreenSet;

public class EndFrame implements Screen{
    DravaRo game;

    Button retry;
    Button home;
    Image background;
    Image icon;
    Stage stage;
    TextureAtlas atlas;

    ScreenSet.Obj iconObj;
    ScreenSet.Obj backgroundObj;

    ScreenSet.Obj retryObj;
    ScreenSet.Obj homeObj;

    public EndFrame(DravaRo game) {
        this.game=game;
    }

    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // The atlas belongs to this screen and is freed in dispose, which therefore relies on show
        // having run.
        atlas=new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
        calculatePosition();

        background=new Image(atlas.findRegion("background"));
        backgroundObj.set(background);

        icon=new Image(atlas.findRegion("icon_failue"));
        iconObj.set(icon);

        home=new Button(new TextureRegionDrawable(atlas.findRegion("home")), new TextureRegionDrawable(atlas.findRegion("home_clicked")));
        homeObj.set(home);

        retry=new Button(new TextureRegionDrawable(atlas.findRegion("retry")), new TextureRegionDrawable(atlas.findRegion("retry_clicked")));
        retryObj.set(retry);

        stage=new Stage();

        stage.addActor(background);
        stage.addActor(icon);
        stage.addActor(retry);
        stage.addActor(home);
        // touchDown plays the sound as soon as the finger lands, while clicked fires only when the
        // touch is released over the button, and then replaces this screen.
        retry.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.playButSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.endToGame();
            }
        });
        home.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.playButSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.endToStart();
            }
        });
        // The stage must receive input for the buttons' listeners to fire.
        Gdx.input.setInputProcessor(stage);
    }

    public void calculatePosition(){
        backgroundObj=new ScreenSet.Obj();
        ScreenSet.setFullScreen(backgroundObj);

        iconObj=new ScreenSet.Obj();
        iconObj.height=ScreenSet.getScreenHeight()/10;
        // Width keeps the icon's 5.28:1 ratio to a height of a tenth of the screen: on a 1080x1920
        // screen the height is 192, the width is 1013, and y is 1824 - 192 = 1632, so the icon's
        // top sits at 95% of the screen height.
        iconObj.width=(int)(iconObj.height*5.28f);
        iconObj.y=(int)(ScreenSet.getScreenHeight()*0.95f)-iconObj.height;
        ScreenSet.setCenterOfHorizonta(iconObj);

        retryObj=new ScreenSet.Obj();
        retryObj.width=(int)(ScreenSet.getScreenWidth()*0.4f);
        retryObj.height=retryObj.width;
        ScreenSet.setCenterOfVertical(retryObj);
        int distance=(int)(ScreenSet.getScreenWidth()*0.1f);
        // Places retry so its right edge sits distance/2 left of the middle: at width 1080 the
        // button is 432 wide, distance is 108, and x = 486 - 432 = 54, leaving a centred 108-pixel
        // gap before home.
        retryObj.x=(ScreenSet.getScreenWidth()-distance)/2-retryObj.width;

        // Home copies retry's size and row so the two buttons line up.
        homeObj=new ScreenSet.Obj(retryObj.width, retryObj.height);
        homeObj.y=retryObj.y;
        ScreenSet.setRightTo(homeObj, retryObj, distance);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
        game.stopMusic();
    }

    @Override
    public void resume() {
        game.resumeMusic();

    }

    @Override
    public void dispose() {
        background.clear();
        icon.clear();

        retry.clear();
        home.clear();

        // The atlas holds the textures behind every image and button, so it is freed once here
        // rather than with each actor.
        atlas.dispose();
        stage.dispose();
    }
}
