/*
 * Main menu screen. show loads the atlas, computes the boxes, builds background, icon, start, shop
 * and exit buttons and music and sound toggles, wires the listeners, then creates the stage and
 * makes it the input processor. The toggle pictures follow the game's current music and sound
 * state when built and are swapped in the click handlers after each change. render uses two flags
 * so that BACK must first be seen released before a press calls game.sdk.exitGame, and then only
 * once. hasFocus resets those flags.
 */
package com.dravaro.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import solomon.common.ScreenSet;

public class StartFrame implements Screen{
	
	DravaRo game;
	Stage stage;
	Image background;
	ScreenSet.Obj backgroundObj;
	Image icon;
	ScreenSet.Obj iconObj;
	Button start;
	ScreenSet.Obj startObj;
	Button shop;
	ScreenSet.Obj shopObj;
	Button exit;
	ScreenSet.Obj exitObj;
	Button music;
	ScreenSet.Obj musicObj;
	Button sound;
	ScreenSet.Obj soundObj;
	
	/**
	 * Despite the name, set true once BACK is observed not pressed. isBackPressed latches so
	 * exitGame is called a single time.
	 */
	boolean isBackHasPressed = false;
	boolean isBackPressed = false;
	
	TextureAtlas atlas;
	
	public StartFrame(DravaRo game){
		this.game = game;
	}
	
	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
		
		if(!isBackHasPressed){
			if(!Gdx.input.isKeyPressed(Keys.BACK)){      //make sure button have been released
				isBackHasPressed = true;
			}
		}
		
		// Example: arriving from the shop with BACK still held, the first flag stays false on
		// every frame until release; the next press then calls exitGame once.
		if(isBackHasPressed && !isBackPressed){
			if(Gdx.input.isKeyPressed(Keys.BACK)){
				isBackPressed = true;
				game.sdk.exitGame(this);
			}
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// Must precede every Image and Button built below, since each takes its drawables from
		// this atlas.
		atlas = new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
		
		calculatePosition();
		
		background = new Image(atlas.findRegion("background"));
		backgroundObj.set(background);
		
		icon = new Image(atlas.findRegion("icon"));
		iconObj.set(icon);
		
		start = new Button(
				new TextureRegionDrawable(atlas.findRegion("start")),
				new TextureRegionDrawable(atlas.findRegion("start_clicked")));
		startObj.set(start);
		shop = new Button(
				new TextureRegionDrawable(atlas.findRegion("shop")),
				new TextureRegionDrawable(atlas.findRegion("shop_clicked")));
		shopObj.set(shop);
		exit = new Button(
				new TextureRegionDrawable(atlas.findRegion("exit")),
				new TextureRegionDrawable(atlas.findRegion("exit_clicked")));
		exitObj.set(exit);
		// The pictures are chosen from the state at build time; the click handlers in addListener
		// replace the up and down drawables afterwards.
		if(game.isMusicOn()){                 //如果音乐开，生成音乐开图标
			music = new Button(
					new TextureRegionDrawable(atlas.findRegion("music")),
					new TextureRegionDrawable(atlas.findRegion("music_clicked")));
		} else {
			music = new Button(
					new TextureRegionDrawable(atlas.findRegion("music_close")),
					new TextureRegionDrawable(atlas.findRegion("music_close_clicked")));
		}
		if(game.isSoundOn()){               //如果音效开，生成音效开图标
			sound = new Button(
					new TextureRegionDrawable(atlas.findRegion("sound")),
					new TextureRegionDrawable(atlas.findRegion("sound_clicked")));
		} else {
			sound = new Button(
					new TextureRegionDrawable(atlas.findRegion("sound_close")),
					new TextureRegionDrawable(atlas.findRegion("sound_close_clicked")));
		}
		
		musicObj.set(music);
		soundObj.set(sound);
		
		// Called after all five buttons exist, because it attaches a listener to each.
		addListener();
		
		// Actors are added in this order, so later ones, such as the buttons, are drawn over the
		// background.
		stage = new Stage();
		stage.addActor(background);
		stage.addActor(icon);
		stage.addActor(start);
		stage.addActor(shop);
		stage.addActor(exit);
		stage.addActor(music);
		stage.addActor(sound);
		
		Gdx.input.setInputProcessor(stage);
	}
	
	/**
	 * Worked for a 720x1280 screen: icon is 728x182 at y 1034. exit is 360 wide and
	 * (int)(360/2.93)=122 high at y 128, with distance 61. shop and start are stacked with setUpTo
	 * at that distance. music is a 122 square placed by setUpTo against start. sound shares
	 * music's size and y and is placed by setRightTo against start with an offset of minus its own
	 * width.
	 */
	public void calculatePosition(){
		backgroundObj = new ScreenSet.Obj();
		ScreenSet.setFullScreen(backgroundObj);
		
		iconObj = new ScreenSet.Obj();
		iconObj.height = ScreenSet.getScreenHeight() / 7;
		iconObj.width = iconObj.height * 4;
		iconObj.y = (int)(ScreenSet.getScreenHeight() * 0.95f) - iconObj.height;
		ScreenSet.setCenterOfHorizonta(iconObj);
		
		exitObj = new ScreenSet.Obj();
		exitObj.width = (int)(ScreenSet.getScreenWidth() / 2f);
		exitObj.height =  (int)(exitObj.width / 2.93f);
		exitObj.y = (int)(ScreenSet.getScreenHeight() * 0.1f);
		ScreenSet.setCenterOfHorizonta(exitObj);
		
		int distance = exitObj.height / 2;
		
		shopObj = new ScreenSet.Obj();
		shopObj.width = exitObj.width;
		shopObj.height = exitObj.height;
		ScreenSet.setCenterOfHorizonta(shopObj);
		ScreenSet.setUpTo(shopObj,exitObj,distance);
		
		startObj = new ScreenSet.Obj();
		startObj.width = exitObj.width;
		startObj.height = exitObj.height;
		ScreenSet.setCenterOfHorizonta(startObj);
		ScreenSet.setUpTo(startObj, shopObj, distance);
		
		musicObj = new ScreenSet.Obj();
		musicObj.height = exitObj.height;
		musicObj.width = musicObj.height;
		ScreenSet.setUpTo(musicObj, startObj, distance);
		// Assigned after setUpTo, so music's left edge is start's left edge whatever setUpTo set.
		musicObj.x = startObj.x;  
		
		soundObj = new ScreenSet.Obj();
		soundObj.width = musicObj.width;
		soundObj.height = musicObj.height;
		soundObj.y = musicObj.y;
		ScreenSet.setRightTo(soundObj, startObj, -soundObj.width);
	}
	
	/**
	 * Each listener plays the button sound on press. It returns super.touchDown so that
	 * ClickListener keeps tracking the touch and calls clicked on release, which performs the
	 * action.
	 */
	public void addListener(){
		start.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
            public void clicked(InputEvent event, float x, float y){
            	super.clicked(event, x, y);
				game.startToGame();
            }
		});
		shop.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
            public void clicked(InputEvent event, float x, float y){
            	super.clicked(event, x, y);
				game.startToShop();  
            }
		});
		exit.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
            public void clicked(InputEvent event, float x, float y){
            	super.clicked(event, x, y);
				// Ends the app directly, while BACK in render goes through game.sdk.exitGame
				// instead.
				Gdx.app.exit();
            }
		});
		music.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
            public void clicked(InputEvent event, float x, float y){
            	super.clicked(event, x, y);
            	// The state is flipped first and then read back, so the new drawables match the
            	// state after the change.
            	game.changeMusicState();
            	if(game.isMusicOn()){
            		music.getStyle().up = new TextureRegionDrawable(atlas.findRegion("music"));
            		music.getStyle().down = new TextureRegionDrawable(atlas.findRegion("music_clicked"));;
            	}else{
            		music.getStyle().up = new TextureRegionDrawable(atlas.findRegion("music_close"));
            		music.getStyle().down = new TextureRegionDrawable(atlas.findRegion("music_close_clicked"));;
            	}
            }
		});
		sound.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
            public void clicked(InputEvent event, float x, float y){
            	super.clicked(event, x, y);
            	game.changeSoundState();
            	if(game.isSoundOn()){
            		sound.getStyle().up = new TextureRegionDrawable(atlas.findRegion("sound"));
            		sound.getStyle().down = new TextureRegionDrawable(atlas.findRegion("sound_clicked"));;
            	}else{
            		sound.getStyle().up = new TextureRegionDrawable(atlas.findRegion("sound_close"));
            		sound.getStyle().down = new TextureRegionDrawable(atlas.findRegion("sound_close_clicked"));;
            	}
            }
		});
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

	/**
	 * Both flags are cleared, so BACK must again be seen released before it can trigger exit.
	 */
	public void hasFocus(){        //重置输入焦点,防止返回键按下
		isBackHasPressed = false;
		isBackPressed = false;
		Gdx.input.setInputProcessor(stage);
	}
	
	@Override
	public void dispose() {
		// clear() on each actor removes its actions and listeners before the stage is disposed
		// last.
		atlas.dispose();
		background.clear();
		icon.clear();
		start.clear();
		shop.clear();
		exit.clear();
		music.clear();
		sound.clear();
		
		stage.dispose();
	}

}
