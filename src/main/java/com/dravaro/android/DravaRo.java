/*
 * Owns the game's audio and switches between its four screens. The music and sound flags start
 * from the setting the connector reports. create loads every clip and shows the start screen, and
 * the screens call back into the play and transition methods. Each transition hides the current
 * screen, builds the next one, disposes the old one, drops its reference, and then hands the new
 * screen to setScreen, which shows it. A transition assumes the field for the screen being left is
 * set, so calling it from a different screen throws a NullPointerException.
 */
package com.dravaro.android;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class DravaRo extends Game {
    //sound
    private Sound chickenSound;
    private Sound butSound;
    private Sound bombSound;
    private Sound rightSound;
    private Sound wrongSound;

    private Music music;

    StartFrame start;
    GameScreen game;
    EndFrame end;
    ShopFrame shop;

    SDKconnect sdk;

    boolean musicState;
    boolean soundState;

    public DravaRo(SDKconnect sdk){
        this.sdk=sdk;
        musicState=sdk.isMusicOn();
        // Both flags start from the single music setting, so sound begins on exactly when music
        // does.
        soundState=musicState;
    }

    @Override
    public void create() {
        Gdx.input.setCatchBackKey(true);//catch the back button on the machine

        music=Gdx.audio.newMusic(Gdx.files.internal("sound/music.mp3"));
        butSound=Gdx.audio.newSound(Gdx.files.internal("sound/button.ogg"));
        bombSound=Gdx.audio.newSound(Gdx.files.internal("sound/bomb.mp3"));
        chickenSound=Gdx.audio.newSound(Gdx.files.internal("sound/egg.mp3"));
        rightSound=Gdx.audio.newSound(Gdx.files.internal("sound/right.mp3"));
        wrongSound=Gdx.audio.newSound(Gdx.files.internal("sound/wrong.mp3"));

        //default
        music.setLooping(true);
        // Looping is set before the first play so the track repeats; with music off the track
        // stays loaded but silent until changeMusicState turns it on.
        if(musicState)
            music.play();

        start = new StartFrame(this);
        setScreen(start);
    }

    //声音模块
    public boolean isMusicOn(){
    	return musicState;
    }
    public boolean isSoundOn(){
        return soundState;
    }

    /**
     * Flips the flag and acts on the track at once; stop rather than pause means turning music
     * back on plays the track from its start.
     */
    public void changeMusicState(){
        //暂停
        if(musicState){
            musicState=false;
            music.stop();
        }
        else{
            musicState=true;
            music.play();
        }
    }

    /**
     * Only the flag changes; each play method reads it on every call, so a sound already playing
     * is not cut off.
     */
    public void changeSoundState(){
        //暂停
        if(soundState)
            soundState=false;
        else
            soundState=true;
    }

	public void playButSound(){
		if(isSoundOn())
			butSound.play();
	}
	public void playBombSound(){
		if(isSoundOn())
			bombSound.play();
	}
	public void playChickenSound(){
		if(isSoundOn())
			chickenSound.play();
	}
    public void playrightSound(){
        if(isSoundOn())
            rightSound.play();
    }
    public void playWrongSound(){
        if(isSoundOn())
            wrongSound.play();
    }

    /**
     * These check the flag without changing it, so pausing and resuming the app restarts music
     * that was on and keeps it silent if the user turned it off.
     */
    public void stopMusic(){
        if(isMusicOn()){
            music.stop();
        }
    }
    public void resumeMusic(){
        if(isMusicOn()){
            music.play();
        }
    }

	//lifecircle
    public void startToGame(){
        start.hide();
        game=new GameScreen(this);
        // The old screen is disposed only after its successor has been built, and its field is
        // cleared so the next transition starts from the new screen.
        start.dispose();
        start=null;
        setScreen(game);
    }
    public void endToGame(){
        end.hide();
        game=new GameScreen(this);
        end.dispose();
        end=null;
        setScreen(game);
    }

    public void GameToEnd(){
        game.hide();
        end=new EndFrame(this);
        game.dispose();
        game=null;
        setScreen(end);
    }

    public void endToStart(){
        end.hide();
        start=new StartFrame(this);
        end.dispose();
        end=null;
        setScreen(start);
    }

    public void gameToStart(){
        game.hide();
        start=new StartFrame(this);
        game.dispose();
        game=null;
        setScreen(start);
    }

    public void shopToStart(){
        shop.hide();
        start=new StartFrame(this);
        shop.dispose();
        shop=null;
        setScreen(start);
    }

    public void startToShop(){
        start.hide();
        shop=new ShopFrame(this);
        start.dispose();
        start=null;
        setScreen(shop);
    }

    @Override
    public void dispose() {
        // Runs first so the current screen is hidden and disposed before the audio it may trigger is
        // released.
        super.dispose();
        getScreen().dispose();
        // The clips are released after the screen that plays them.
        music.dispose();
        butSound.dispose();
        bombSound.dispose();
        rightSound.dispose();
        wrongSound.dispose();
        chickenSound.dispose();
    }
}
