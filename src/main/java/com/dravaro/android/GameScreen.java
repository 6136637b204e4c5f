/*
 * Runs one round of a three-lane catching game on a scene2d Stage. show loads the atlas and stage,
 * then builds the Ctrl, Chicken, Score and Prop inner classes, which share that atlas and stage
 * and each add their own actors. Each unpaused frame, render advances actions, lets Chicken spawn
 * falling eggs and droppings, and asks Ctrl.analyze, which passes the player's lane to
 * Chicken.analyze, whether play goes on. A caught egg raises the score; a dropping on the standing
 * player or an egg reaching the ground ends the round; the bomb clears every falling item.
 */
package com.dravaro.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import solomon.common.ScreenSet;

public class GameScreen implements Screen{
	TextureAtlas atlas;
	Stage stage;
	DravaRo game;
	Image background;
	Ctrl ctrl;
	Chicken chicken;
	Score score;
	Prop prop;
	/**
	 * Set by pause and cleared by resume; while set, render skips acting and spawning, so items
	 * freeze but are still drawn.
	 */
	boolean isPause=false;
	boolean end=false;
	/**
	 * Latches the first BACK press: isKeyPressed polls the held key, so without it gameToStart
	 * would run on every frame the key stays down.
	 */
	boolean isBackPressed=false;
	ScreenSet.Obj backgroundObj;
	public GameScreen(DravaRo game) {
		this.game=game;
	}
	@Override
	public void dispose() {
		// The inner dispose methods clear actor actions and listeners, Score also writes the
		// record, and the atlas, fonts and stage free their resources.
		atlas.dispose();
		background.clear();
		ctrl.dispose();
		chicken.dispose();
		score.dispose();
		prop.dispose();
		stage.dispose();
	}
	@Override
	public void hide() {

	}
	@Override
	public void pause() {
		isPause=true;
		score.saveScore();
		game.stopMusic();
	}
	@Override
	public void render(float delta) {
		if(!isPause){
			stage.act();
			// After a failure, spawning and collision checks stop. GameToEnd disposes this screen,
			// so the frame ends there.
			if(!end){
				chicken.update(delta);
				// analyze returns false on the first hit or miss; both gameFailue calls then clear
				// listeners and actions, so the arrows go dead and items stop where they are.
				if(!ctrl.analyze()){
					end=true;
					ctrl.gameFailue();
					chicken.gameFailue();
					game.GameToEnd();
					return;
				}
			}
		}
		stage.draw();
		if(!isBackPressed && Gdx.input.isKeyPressed(Input.Keys.BACK)){
			isBackPressed=true;
			game.gameToStart();
		}
	}
	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {
		isPause=false;
		game.resumeMusic();
	}
	@Override
	public void show() {
		// Order matters: background is added first so it draws beneath later actors, and Ctrl is
		// built before Chicken, Score and Prop because their calculatePosition methods read Ctrl's
		// boxes and lane positions.
		atlas=new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
		stage=new Stage();
		calculatePosition();
		background=new Image(atlas.findRegion("background"));
		backgroundObj.set(background);
		stage.addActor(background);
		ctrl=new Ctrl();
		chicken=new Chicken();
		score=new Score();
		prop=new Prop();
		Gdx.input.setInputProcessor(stage);
	}
	public void calculatePosition(){
		backgroundObj=new ScreenSet.Obj();
		ScreenSet.setFullScreen(backgroundObj);
	}
		/**
		 * Holds the two arrow controls and the player sprite and tracks the player's lane, 0 to 2;
		 * Chicken uses its boxes for layout and its lane state for collisions.
		 */
		public class Ctrl{
			Image ctrlLeft;
			Image ctrlRight;
			Image people;
			ScreenSet.Obj ctrlLeftObj;
			ScreenSet.Obj ctrlRightObj;
			ScreenSet.Obj peopleObj;
			TextureRegionDrawable stand;
			TextureRegionDrawable left;
			TextureRegionDrawable right;
			/**
			 * positions are the standing x of lanes 0 to 2; movePositions are the x shown halfway
			 * through a step, index 0 between lanes 0 and 1, index 1 between lanes 1 and 2.
			 */
			int[] positions;
			int[] movePositions;
			int position=1;
			/**
			 * busy blocks a new step until the running one ends; mid is true while the halfway
			 * pose shows, when analyze treats the player as in no lane.
			 */
			boolean busy=false;
			boolean mid=false;
			public Ctrl(){
				calculatePosition();
				ctrlLeft=new Image(atlas.findRegion("left"));
				ctrlRight=new Image(atlas.findRegion("right"));
				ctrlLeftObj.set(ctrlLeft);
				ctrlRightObj.set(ctrlRight);
				stage.addActor(ctrlLeft);
				stage.addActor(ctrlRight);
				stand=new TextureRegionDrawable(atlas.findRegion("stand_people"));
				left=new TextureRegionDrawable(atlas.findRegion("left_people"));
				right=new TextureRegionDrawable(atlas.findRegion("right_people"));
				people=new Image(stand);
				peopleObj.set(people);
				stage.addActor(people);
				addListener();
			}
			public void calculatePosition(){
				ctrlLeftObj=new ScreenSet.Obj();
				// Each control is a square a fifth of the screen wide, vertically centred; at
				// width 1000 both are 200 by 200, the right one at x 800.
				ctrlLeftObj.width=(int)(ScreenSet.getScreenWidth()*0.2f);
				ctrlLeftObj.height=ctrlLeftObj.width;
				ctrlLeftObj.x=0;
				ScreenSet.setCenterOfVertical(ctrlLeftObj);
				ctrlRightObj=new ScreenSet.Obj(ScreenSet.getScreenWidth()-ctrlLeftObj.width,ctrlLeftObj.y,ctrlLeftObj.width,ctrlLeftObj.height);
				peopleObj=new ScreenSet.Obj();
				// Player width is 0.6 of the screen width divided by 3.5, height twice that, with
				// a quarter-width gap: at width 1000, 171 by 342 with gap 42.
				peopleObj.width=(int)(ScreenSet.getScreenWidth()*0.6f/3.5);
				int distance=peopleObj.width/4;
				peopleObj.height=peopleObj.width*2;
				peopleObj.y=ScreenSet.getScreenHeight()/10;
				ScreenSet.setRightTo(peopleObj, ctrlLeftObj, peopleObj.width+distance);
				positions=new int[3];
				// Lanes start at the left control's right edge and step by width plus gap: 200,
				// 413 and 626 at width 1000.
				positions[0]=(int)(ScreenSet.getScreenWidth()*0.2f);
				positions[1]=positions[0]+peopleObj.width+distance;
				positions[2]=positions[0]+peopleObj.width*2+distance*2;
				movePositions=new int[2];
				// Each halfway x is near the midpoint of two lanes: 371 - 64 = 307 and 584 - 64 =
				// 520 at width 1000.
				movePositions[0]=positions[0]+peopleObj.width-(peopleObj.width-distance)/2;
				movePositions[1]=positions[0]+peopleObj.width*2+distance-(peopleObj.width-distance)/2;
			}
			public void gameFailue(){
				// Clearing the arrows' listeners means the player can no longer move after a
				// failure.
				ctrlLeft.clear();
				ctrlRight.clear();
			}
			public boolean analyze(){
				boolean ret=chicken.analyze(position,mid);
				if(!ret){
					game.playWrongSound();
				}
				return ret;
			}
			public void addListener(){
				ctrlLeft.addListener(new ClickListener(){
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						game.playButSound();
						// The button sound plays on every press, even when the step is refused;
						// returning super's result lets ClickListener track the press so clicked
						// fires on release.
						return super.touchDown(event, x, y, pointer, button);
					}
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						// A left step from lane p runs in two 0.1 s halves: first the left pose at
						// movePositions[p-1] with mid set, then standing at positions[p-1] with
						// position p-1. busy keeps position fixed until then, since the runnables
						// read it only when they run; from lane 0 nothing happens.
						if (position!=0 && !busy) {
							busy=true;
							DelayAction delay1 = Actions.delay(0.1f);
							RunnableAction run1 = Actions.run(new Runnable() {
								@Override
								public void run() {
									people.setDrawable(left);
									people.setX(movePositions[position-1]);
									mid=true;
								}
							});
							DelayAction delay2 = Actions.delay(0.1f);
							RunnableAction run2 = Actions.run(new Runnable() {
								@Override
								public void run() {
									people.setDrawable(stand);
									people.setX(positions[position-1]);
									position--;
									busy=false;
									mid=false;
								}
							});
							people.addAction(Actions.sequence(delay1, run1, delay2, run2));
						}
					}
				});
				ctrlRight.addListener(new ClickListener(){
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						game.playButSound();
						return super.touchDown(event, x, y, pointer, button);
					}
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						// Mirror of the left step: from lane p it passes movePositions[p] and ends
						// at positions[p+1]; from lane 2 nothing happens.
						if (position!=2 && !busy) {
							busy=true;
							DelayAction delay1 = Actions.delay(0.1f);
							RunnableAction run1 = Actions.run(new Runnable() {
								@Override
								public void run() {
									people.setDrawable(right);
									people.setX(movePositions[position]);
									mid=true;
								}
							});
							DelayAction delay2 = Actions.delay(0.1f);
							RunnableAction run2 = Actions.run(new Runnable() {
								@Override
								public void run() {
									people.setDrawable(stand);
									people.setX(positions[position+1]);
									position++;
									busy=false;
									mid=false;
								}
							});
							people.addAction(Actions.sequence(delay1, run1, delay2, run2));
						}
					}
				});
			}
			public void dispose(){
				ctrlLeft.clear();
				ctrlRight.clear();
				people.clear();
			}
		}
		public class Prop{
			Button bomb;
			Label  nums;
			ScreenSet.Obj bombObj;
			ScreenSet.Obj numsObj;
			PropSave save;
			int bombNums;
			BitmapFont font;
			public Prop(){
				calculatePosition();
				save=new PropSave();
				bombNums=save.getBombNums();
				FreeTypeFontGenerator freeType=new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
				FreeTypeFontGenerator.FreeTypeFontParameter parm=new FreeTypeFontGenerator.FreeTypeFontParameter();
				// The font holds only 'x' and digits, all the count label shows; its glyph size is
				// half the label box height.
				parm.characters="x0123456789";
				parm.flip=false;
				parm.size=(int)(numsObj.height*0.5f);
				FreeTypeFontGenerator.FreeTypeBitmapFontData fontData=freeType.generateData(parm);
				font=new BitmapFont(fontData,fontData.regions, true);
				font.setOwnsTexture(true);
				freeType.dispose();
				nums=new Label("x"+String.valueOf(bombNums),new Label.LabelStyle(font, Color.GREEN));
				nums.setAlignment(Align.left | Align.center);
				numsObj.set(nums);
				bomb=new Button(new TextureRegionDrawable(atlas.findRegion("bomb")), new TextureRegionDrawable(atlas.findRegion("bomb_clicked")));
				bombObj.set(bomb);
				bomb.addListener(new ClickListener(){
					public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) {
						return super.touchDown(event, x, y, pointer, button);
					}
					public void clicked(InputEvent event, float x,float y) {
						super.clicked(event, x, y);
						// A bomb is spent only when one is left and useBomb cleared something, so
						// with nothing falling the count stays; the new count is written at once.
						if(bombNums!=0){
							if(chicken.useBomb()){
								game.playBombSound();
								bombNums--;
								nums.setText("x"+String.valueOf(bombNums));
								save.saveBombNums(bombNums);
							}
						}
					}
				});
				stage.addActor(bomb);
				stage.addActor(nums);
			}
			public void calculatePosition(){
				// The bomb is a square 0.4 of the control width, 0.1 of that width from the left
				// edge, so 80 by 80 at x 20 at width 1000; the count label copies its size and y.
				bombObj=new ScreenSet.Obj((int)(ctrl.ctrlLeftObj.width*0.4f),(int)(ctrl.ctrlLeftObj.width*0.4f));
				bombObj.x=(int)(ctrl.ctrlLeftObj.width*0.1f);
				ScreenSet.setDownTo(bombObj, ctrl.ctrlLeftObj, ScreenSet.getScreenHeight()/6);
				numsObj=new ScreenSet.Obj(bombObj.width,bombObj.height);
				ScreenSet.setRightTo(numsObj, bombObj, 0);
				numsObj.y=bombObj.y;
			}
			public void dispose(){
				bomb.clear();
				nums.clear();
				font.dispose();
			}
		}
		public class Score{
			Label score;
			Label highScore;
			ScreenSet.Obj scoreObj;
			ScreenSet.Obj highScoreObj;
			BitmapFont font;
			ScoreSave save;
			int scoreValue;
			int highScoreValue;
			public Score(){
				save=new ScoreSave();
				scoreValue=0;
				highScoreValue=save.getScore();
				calculatePosition();
				FreeTypeFontGenerator freeType=new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
				FreeTypeFontGenerator.FreeTypeFontParameter parm=new FreeTypeFontGenerator.FreeTypeFontParameter();
				// The glyph set covers exactly the characters of both label prefixes plus digits.
				parm.characters="得分纪录：0123456789";
				parm.flip=false;
				// The label box is 0.15 of the screen width by a third of that, so 150 by 50 at
				// width 1000, giving glyph size 40.
				parm.size=(int)(scoreObj.height*0.8f);
				FreeTypeFontGenerator.FreeTypeBitmapFontData fontData=freeType.generateData(parm);
				font=new BitmapFont(fontData,fontData.regions, true);
				font.setOwnsTexture(true);
				freeType.dispose();
				score=new Label("得分："+"0", new Label.LabelStyle(font,Color.RED));
				highScore=new Label("纪录："+String.valueOf(highScoreValue), new Label.LabelStyle(font,Color.BLUE));
				scoreObj.set(score);
				highScoreObj.set(highScore);
				stage.addActor(score);
				stage.addActor(highScore);
			}
			public void calculatePosition(){
				scoreObj=new ScreenSet.Obj();
				scoreObj.width=(int)(ScreenSet.getScreenWidth()*0.15f);
				scoreObj.height=scoreObj.width/3;
				scoreObj.x=0;
				ScreenSet.setUpTo(scoreObj, ctrl.ctrlLeftObj, ScreenSet.getScreenHeight()/10);
				highScoreObj=new ScreenSet.Obj(scoreObj.width,scoreObj.height);
				highScoreObj.x=0;
				ScreenSet.setUpTo(highScoreObj, scoreObj, 0);
			}
			public void updateScore(){
				scoreValue++;
				// The record follows the score once passed: with record 12, the 13th egg makes
				// both 13.
				if(scoreValue>highScoreValue){
					highScoreValue=scoreValue;
				}
				score.setText("得分："+String.valueOf(scoreValue));
				highScore.setText("纪录："+String.valueOf(highScoreValue));
			}
			public void saveScore(){
				// Only the record is stored; the round score is lost when the screen ends.
				save.saveScore(highScoreValue);
			}
			public void dispose(){
				saveScore();
				score.clear();
				highScore.clear();
				font.dispose();
			}
		}
		/**
		 * Owns the three chicken sprites and the lists of falling eggs and droppings, spawns one
		 * item per 0.7 s and decides each frame whether the player caught, dodged or missed.
		 */
		public class Chicken{
			Image chicken1;
			Image chicken2;
			Image chicken3;
			Array<Egg> eggList;
			Array<Shit> shitList;
			float time=0;
			ScreenSet.Obj chickenObj1;
			ScreenSet.Obj chickenObj2;
			ScreenSet.Obj chickenObj3;
			public Chicken(){
				calculatePosition();
				// Ordered arrays keep spawn order; the loops below rely on later items shifting
				// down after removeIndex.
				eggList=new Array<Egg>(true,32);
				shitList=new Array<Shit>(true,32);
				chicken1=new Image(atlas.findRegion("chicken"));
				chicken2=new Image(atlas.findRegion("chicken"));
				chicken3=new Image(atlas.findRegion("chicken"));
				chickenObj1.set(chicken1);
				chickenObj2.set(chicken2);
				chickenObj3.set(chicken3);
				stage.addActor(chicken1);
				stage.addActor(chicken2);
				stage.addActor(chicken3);
			}
			public void calculatePosition(){
				chickenObj1=new ScreenSet.Obj();
				chickenObj1.width=ctrl.peopleObj.width;
				chickenObj1.height=chickenObj1.width;
				chickenObj1.x=ctrl.positions[0];
				chickenObj1.y=(int)(ScreenSet.getScreenHeight()*0.8f);
				chickenObj2=new ScreenSet.Obj();
				chickenObj2.width=ctrl.peopleObj.width;
				chickenObj2.height=chickenObj2.width;
				chickenObj2.x=ctrl.positions[1];
				chickenObj2.y=(int)(ScreenSet.getScreenHeight()*0.8f);
				chickenObj3=new ScreenSet.Obj();
				chickenObj3.width=ctrl.peopleObj.width;
				chickenObj3.height=chickenObj3.width;
				chickenObj3.x=ctrl.positions[2];
				chickenObj3.y=(int)(ScreenSet.getScreenHeight()*0.8f);
			}
			public void update(float delta){
				time+=delta;
				// Time past 0.7 s is dropped when time resets, so a long frame still spawns one
				// item.
				if(time<0.7f){
					return;
				}
				time=0;
				int type=(int)(Math.random()*2);
				int seq=(int)(Math.random()*3);
				if(type==0){
					eggList.add(new Egg(seq));
				}else{
					shitList.add(new Shit(seq));
				}
				game.playChickenSound();
			}
			/**
			 * Eggs are checked before droppings; mid true puts the player in no lane, so nothing
			 * is caught and no dropping hits mid-step.
			 */
			public boolean analyze(int position,boolean mid){
				int i;
				for(i=0;i<eggList.size;i++){
					Egg egg=eggList.get(i);
					if(position==egg.position && mid==false){
						// A standing player catches an egg in its lane once the egg is at or below
						// the sprite's top, 80 + 342 = 422 on a 1000 by 800 screen. The scan then
						// restarts by recursion, because removeIndex shifts later items into the
						// current index, which the loop would skip.
						if(egg.egg.getY()<=ctrl.peopleObj.y+ctrl.peopleObj.height){
							egg.dispose();
							eggList.removeIndex(i);
							score.updateScore();
							game.playrightSound();
							return analyze(position,mid);
						}
					}else{
						// an egg that reached the ground uncaught ends the game
						if(egg.egg.getY()<=ctrl.peopleObj.y){
							return false;
						}
					}
				}
				for(i=0;i<shitList.size;i++){
					Shit shit=shitList.get(i);
					if(position==shit.position && mid==false){
						// A dropping in the standing player's lane ends the round at the height an
						// egg would be caught.
						if(shit.shit.getY()<=ctrl.peopleObj.y+ctrl.peopleObj.height){
							return false;
						}
					}else{
						// Droppings elsewhere that reach the player's feet are removed, and the
						// scan restarts for the same index reason.
						if(shit.shit.getY()<=ctrl.peopleObj.y){
							shit.dispose();
							shitList.removeIndex(i);
							return analyze(position,mid);
						}
					}
				}
				return true;
			}
			public boolean useBomb(){
				// With nothing falling it returns false so Prop keeps its bomb; otherwise both
				// lists are emptied from the front.
				if(eggList.size!=0 || shitList.size!=0){
					while(eggList.size>0){
						eggList.get(0).dispose();
						eggList.removeIndex(0);
					}
					while(shitList.size>0){
						shitList.get(0).dispose();
						shitList.removeIndex(0);
					}
					return true;
				}
				return false;
			}
			public void dispose(){
				chicken1.clear();
				chicken2.clear();
				chicken3.clear();
				while(eggList.size>0){
					eggList.get(0).dispose();
					eggList.removeIndex(0);
				}
				while(shitList.size>0){
					shitList.get(0).dispose();
					shitList.removeIndex(0);
				}
			}
			public void gameFailue(){
				int i;
				for(i=0;i<eggList.size;i++){
					// Clearing only stops each item's fall; the actors stay on stage.
					eggList.get(i).egg.clear();
				}
				for(i=0;i<shitList.size;i++){
					shitList.get(i).shit.clear();
				}
			}
			public class Egg{
				Image egg;
				int position;
				ScreenSet.Obj eggObj;
				public Egg(int position){
					this.position=position;
					calculatePosition();
					egg=new Image(atlas.findRegion("egg"));
					eggObj.set(egg);
					stage.addActor(egg);
					egg.addAction(Actions.moveTo(eggObj.x,0,2.0f));
				}
				public void calculatePosition(){
					eggObj=new ScreenSet.Obj();
					// Half the chicken width, centred in the lane: width 171 gives an egg 85 wide
					// inset by (171-85)/2 = 43, starting under the chicken and falling to y 0 over
					// 2 s.
					eggObj.width=chickenObj1.width/2;
					eggObj.height=eggObj.width;
					int distance=(chickenObj1.width-eggObj.width)/2;
					eggObj.x=ctrl.positions[position]+distance;
					eggObj.y=chickenObj1.y-eggObj.height;
				}
				public void dispose(){
					// remove takes the actor off the stage and clear stops its fall.
					egg.remove();
					egg.clear();
				}
			}
			/**
			 * Same layout, fall and removal as Egg; only the image and list differ.
			 */
			public class Shit{
				Image shit;
				int position;
				ScreenSet.Obj shitObj;
				public Shit(int position){
					this.position=position;
					calculatePosition();
					shit=new Image(atlas.findRegion("shit"));
					shitObj.set(shit);
					stage.addActor(shit);
					shit.addAction(Actions.moveTo(shitObj.x,0,2.0f));
				}
				public void calculatePosition(){
					shitObj=new ScreenSet.Obj();
					shitObj.width=chickenObj1.width/2;
					shitObj.height=shitObj.width;
					int distance=(chickenObj1.width-shitObj.width)/2;
					shitObj.x=ctrl.positions[position]+distance;
					shitObj.y=chickenObj1.y-shitObj.height;
				}
				public void dispose(){
					shit.remove();
					shit.clear();
				}
			}
		}	
}
