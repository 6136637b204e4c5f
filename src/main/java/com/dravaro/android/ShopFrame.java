/*
 * Shop screen. show computes the layout boxes, loads the atlas and builds two pages of a
 * MoveFrameFactory. The first page holds the rookie-pack bar prop5, prop6 and a one-time-purchase
 * banner; the second holds prop1 to prop4. Each PropBar draws a frame, a bomb icon, count and
 * price labels and a buy button. A click on that button passes its index and count, with this
 * screen, to game.sdk.buy. buySucess adds bought bombs through PropSave, and for type 1 records
 * the pack and locks prop5's button. Layout boxes and the atlas must exist before createInfo or
 * any PropBar is built, because both read them.
 */
package com.dravaro.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import solomon.common.MoveFrame;
import solomon.common.MoveFrameFactory;
import solomon.common.ScreenSet;

public class ShopFrame implements Screen{

	DravaRo game;
	Stage stage;
	
	MoveFrameFactory move;
	ScreenSet.Obj moveObj;
	Image background;
	ScreenSet.Obj backgroundObj;
	PropBar prop5;
	ScreenSet.Obj propObj5;
	PropBar prop1;
	ScreenSet.Obj propObj1;
	PropBar prop2;
	ScreenSet.Obj propObj2;
	PropBar prop3;
	ScreenSet.Obj propObj3;
	PropBar prop4;
	ScreenSet.Obj propObj4;
	PropBar prop6;
	ScreenSet.Obj propObj6;
	
	Label prop5Info;
	Image prop5InfoBackground;
	ScreenSet.Obj prop5InfoObj;
	
	/**
	 * Latched once BACK is seen, so shopToStart is not called again on each later frame while the
	 * key stays down.
	 */
	boolean isBackPressed = false;
	
	PropSave save;
	TextureAtlas atlas;
	BitmapFont font;
	
	public ShopFrame(DravaRo game){
		this.game = game;
	}
	
	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
		
		if(!isBackPressed){
			if(Gdx.input.isKeyPressed(Keys.BACK)){
				game.shopToStart();
				isBackPressed = true;
			}
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// Must run first: every ScreenSet.Obj used below, including backgroundObj, moveObj, the
		// propObj boxes and prop5InfoObj, is created here.
		calculatePosition();
		save = new PropSave();
		
		// Loaded before any PropBar, because the PropBar constructor and createInfo look up
		// regions in this atlas.
		atlas = new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
		background = new Image(atlas.findRegion("background"));
		backgroundObj.set(background);          //设置基准方框
		
		stage = new Stage();
		stage.addActor(background);
		
		// Each page is a MoveFrame on the same stage and moveObj. It is filled, finished, then
		// added to the factory, and the factory itself is finished after the last page.
		move = new MoveFrameFactory(stage,moveObj);
		
		MoveFrame moveFrame = new MoveFrame(stage,moveObj);
		
		// Also assigns the screen-level font that dispose releases, separate from each PropBar's
		// own font.
		createInfo();
		
		// Arguments are box, bomb count, price and purchase index; prop5 gets index 1, the type
		// that buySucess treats as the rookie pack.
		prop5 = new PropBar(propObj5,5,0.1f,1);            //新手礼包
		prop5.addToMoveFrame(moveFrame);
		
		prop6 = new PropBar(propObj6,1,1f,2);
		prop6.addToMoveFrame(moveFrame);
		
		// clear() removes the button's listeners, so further presses neither play the sound nor
		// reach sdk.buy. The checked drawable then shows the pressed picture permanently.
		if(save.getRookie()){           //如购买过礼包，则更改为已经被购买的样式，并设置为按下
			prop5.buy.clear();
			prop5.buy.getStyle().checked = new TextureRegionDrawable(atlas.findRegion("buy_clicked"));
			prop5.buy.setChecked(true);                                  //设置为已点击
		}
		
		// Both banner actors share prop5InfoObj, a copy of propObj2, so the banner fills the slot
		// that prop2 takes on the second page.
		moveFrame.addActor(prop5InfoBackground, prop5InfoObj, false);
		moveFrame.addActor(prop5Info, prop5InfoObj, false);
		
		moveFrame.finish();
		
		move.addFrame(moveFrame);
		
		moveFrame = new MoveFrame(stage, moveObj);
		
		prop1 = new PropBar(propObj1,60,20f,6);
		prop2 = new PropBar(propObj2,15,6f,5);
		prop3 = new PropBar(propObj3,8,4f,4);
		prop4 = new PropBar(propObj4,3,2f,3);
		//prop5在以上
		prop1.addToMoveFrame(moveFrame);
		prop2.addToMoveFrame(moveFrame);
		prop3.addToMoveFrame(moveFrame);
		prop4.addToMoveFrame(moveFrame);
		
		moveFrame.finish();
		
		move.addFrame(moveFrame);
		
		move.finish();
		
		Gdx.input.setInputProcessor(stage);
	}

	/**
	 * Restores this stage as the input processor.
	 */
	public void hasFocus(){
		Gdx.input.setInputProcessor(stage);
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
		// Releases every PropBar font, the banner font, the atlas and the stage; the atlas regions
		// are not used after this.
		background.clear();
		move.dispose();
		prop1.dispose();
		prop2.dispose();
		prop3.dispose();
		prop4.dispose();
		prop5.dispose();
		prop6.dispose();
		
		font.dispose();
		atlas.dispose();
		stage.dispose();
	}
	
	/**
     * 按钮内部类,只负责物品栏的按钮设置
     * 可以进行购买
     */
	public class PropBar{
		Image background;
		ScreenSet.Obj obj;
		Image bomb;
		Label num;
		Label price;
		int propNum;
		float propPrice;
		Button buy;
		
		ScreenSet.Obj bombObj;
		ScreenSet.Obj numObj;
		ScreenSet.Obj priceObj;
		ScreenSet.Obj buyObj;
		
		/**
		 * Generated per bar from its box height, so each of the six bars owns a separate font
		 * texture that its dispose frees.
		 */
		BitmapFont font;
		
		/**
	     * 构造函数
		 * @param obj :物品栏外侧框的基准方框
		 * @param propNum :数量
		 * @param propPrice :价格
		 * @param index :购买的类型
	     */
		public PropBar(ScreenSet.Obj obj,int propNum,float propPrice,final int index){
			// Stored before calculatePosition, which reads obj.
			this.obj= obj;
			this.propNum = propNum;
			this.propPrice = propPrice;
			
			calculatePosition();
			
			background = new Image(atlas.findRegion("shop_frame"));
			bomb = new Image(atlas.findRegion("bomb"));
			
			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
			FreeTypeFontParameter parm = new FreeTypeFontParameter();
			// Only these glyphs are generated, enough for the "x" count text and the "￥" price
			// text built below.
			parm.characters = "￥元x0123456789.";
			parm.flip = false;
			// A quarter of the bar height, e.g. a 176-pixel bar gives size 44.
			parm.size = obj.height /4;
			FreeTypeBitmapFontData bitmapFontData = generator.generateData(parm);
			font = new BitmapFont(bitmapFontData,bitmapFontData.regions,false);
			// Makes font.dispose also free the glyph page textures.
			font.setOwnsTexture(true);
			generator.dispose();
			
			num = new Label("x"+String.valueOf(propNum),
					new LabelStyle(font,Color.WHITE));           //设置字和颜色
			
			String priceString = "￥";
			// Only the first decimal digit is checked. For 0.1f, (int)(1.0f) % 10 = 1, giving
			// "￥0.1"; for 20f, 200 % 10 = 0, giving "￥20" without ".0".
			int decimal = (int)(propPrice*10f) % 10;
			if(decimal == 0){
				priceString += String.valueOf((int)propPrice);   //由于只保留了一位小数,因此需要判断
			}
			else{
				priceString += String.valueOf(propPrice);
			}
			price = new Label(priceString ,
					new LabelStyle(font,Color.WHITE));       //设置字和颜色
			
			num.setAlignment(Align.center);                //设置文字居中
			price.setAlignment(Align.center);             //设置文字居中
			
			buy = new Button(
					new TextureRegionDrawable(atlas.findRegion("buy")),
					new TextureRegionDrawable(atlas.findRegion("buy_clicked")));
			
			// touchDown plays the sound on press and defers to ClickListener so that clicked fires
			// on release over the button.
			buy.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					game.playButSound();
					return super.touchDown(event, x, y, pointer, button);
				}
	            public void clicked(InputEvent event, float x, float y){
	            	game.sdk.buy(index, propNum, ShopFrame.this);
	            }
			});
		}
		
		/**
	     * 设置各物件的基准点
	     */
		public void calculatePosition(){
			// Offsets are first worked out from the bar's lower-left corner, then shifted by obj.x
			// and obj.y to absolute positions. For a 576x176 bar: bomb is 105x105 at (28,35); buy
			// is 102x52 at (576-28-102=446, 62); num and price each get (446-28-105)/2=156 width,
			// at x 133 and 289.
			bombObj = new ScreenSet.Obj();
			bombObj.height = (int)(obj.height * 0.6f);
			bombObj.width = bombObj.height;
			
			bombObj.x = obj.width / 20;
			bombObj.y = (obj.height - bombObj.height) / 2;
			
			buyObj = new ScreenSet.Obj();
			buyObj.height = (int)(obj.height * 0.3f);
			buyObj.width = (int)(buyObj.height * 2.93f);
			
			// Mirrors the left margin, obj.width/20, on the right side.
			buyObj.x = obj.width - obj.width / 20 - buyObj.width;       //计算底部绝对距离
			buyObj.y = (obj.height - buyObj.height) / 2;
			
			// The count and price boxes split the gap between icon and button equally and span the
			// full bar height with y 0, so their centered text lines up vertically with the icon.
			int width =  (buyObj.x - bombObj.x - bombObj.width) / 2;
			int height = obj.height;
			
			numObj = new ScreenSet.Obj(width,height);
			
			numObj.x = bombObj.x + bombObj.width;
			numObj.y = 0;
			
			priceObj = new ScreenSet.Obj(width,height);
			
			priceObj.x = numObj.x + numObj.width;
			priceObj.y = 0;
			
			//将各个方框转换为绝对坐标
			bombObj.x = obj.x + bombObj.x;
			bombObj.y = obj.y + bombObj.y;
			buyObj.x = obj.x + buyObj.x;
			buyObj.y = obj.y + buyObj.y;
			numObj.x = obj.x + numObj.x;
			numObj.y = obj.y + numObj.y;
			priceObj.x = obj.x + priceObj.x;
			priceObj.y = obj.y + priceObj.y;
		}
		
		/**
	     * 将各控件放置在MoveFrame中
		 * @param move :移动画框
	     */
		public void addToMoveFrame(MoveFrame move){
			move.addActor(background, obj, false);
			move.addActor(bomb, bombObj, false);
			move.addActor(num, numObj, false);
			move.addActor(price, priceObj, false);
			move.addActor(buy, buyObj, true);   //使buy是最优先控件
		}
		
		public void dispose(){
			font.dispose();
		}
	}
	
	/**
	 * Adds num to the stored bomb count for every purchase. For type 1 it also records the rookie
	 * pack and locks prop5's button exactly as show does.
	 */
	public void buySucess(int type,int num){                   
		save.saveBombNums(save.getBombNums() + num);  //设置当前炸弹数
    	if(type == 1){                              //购买新手礼包
    		save.hasRookie();
    		prop5.buy.clear();
    		prop5.buy.getStyle().checked = new TextureRegionDrawable(atlas.findRegion("buy_clicked"));
    		prop5.buy.setChecked(true);                                  //设置为已点击
    	}
	}
	
	/**
	 * Needs prop5InfoObj and atlas to exist. The glyph set is exactly the banner's characters, so
	 * changing the text means changing parm.characters too.
	 */
	public void createInfo(){
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
		FreeTypeFontParameter parm = new FreeTypeFontParameter();
		parm.characters = "新手礼包，只可以购买一次哦！";
		parm.flip = false;
		// A fifth of the banner height, e.g. 176 gives 35.
		parm.size = prop5InfoObj.height / 5;                           //设置标题大小
		FreeTypeBitmapFontData bitmapFontData = generator.generateData(parm);
		font = new BitmapFont(bitmapFontData,bitmapFontData.regions,false);
		font.setOwnsTexture(true);
		generator.dispose();
		
		prop5Info = new Label("新手礼包，只可以购买一次哦！",
				new LabelStyle(font,Color.WHITE));         //设置字和颜色
		
		prop5InfoBackground = new Image(atlas.findRegion("shop_frame"));
		
		prop5Info.setAlignment(Align.center);                //设置文字居中
	}
	
	/**
	 * Worked for a 720x1280 screen: moveObj is 720x1254 at y 26, keeping the top 98%. Bars are
	 * 576x176 with distance 64, and propObj1 sits at y 153. propObj2, propObj3 and propObj4 are
	 * placed with ScreenSet.setUpTo against the bar before, each with that distance.
	 */
	public void calculatePosition(){
		backgroundObj = new ScreenSet.Obj();              //设置全屏幕
		ScreenSet.setFullScreen(backgroundObj);
		
		moveObj = new ScreenSet.Obj();
		moveObj.width = ScreenSet.getScreenWidth();
		moveObj.height = (int)(ScreenSet.getScreenHeight() * 0.98f);
		
		moveObj.x = 0;
		moveObj.y = ScreenSet.getScreenHeight() - moveObj.height;
		
		//以下是按钮的设置,因为主要服务于移动框,因此以moveObj的左下角为基准点
		
		int width = (int)(ScreenSet.getScreenWidth() * 0.8f);
		int height = (int)(ScreenSet.getScreenHeight() * 0.1375f);
		int distance = (int)(ScreenSet.getScreenHeight() * 0.05f);
		
		propObj1 = new ScreenSet.Obj(width,height);
		ScreenSet.setCenterOfHorizonta(propObj1);
		propObj1.y = (int)(ScreenSet.getScreenHeight() * 0.12f);
		
		propObj2 = new ScreenSet.Obj(width,height);
		ScreenSet.setCenterOfHorizonta(propObj2);
		ScreenSet.setUpTo(propObj2, propObj1, distance);
		
		propObj3 = new ScreenSet.Obj(width,height);
		ScreenSet.setCenterOfHorizonta(propObj3);
		ScreenSet.setUpTo(propObj3, propObj2, distance);
		
		propObj4 = new ScreenSet.Obj(width,height);
		ScreenSet.setCenterOfHorizonta(propObj4);
		ScreenSet.setUpTo(propObj4, propObj3, distance);
		
		// These three are new boxes copied from propObj3, propObj2 and propObj1, not shared
		// references. The first page's rows therefore occupy the same slots as prop3, prop2 and
		// prop1 on the second page, and prop4's slot stays empty there.
		propObj5 = new ScreenSet.Obj(propObj3.x,propObj3.y,propObj3.width,propObj3.height);
		
		prop5InfoObj = new ScreenSet.Obj(propObj2.x,propObj2.y,propObj2.width,propObj2.height);
		
		propObj6 = new ScreenSet.Obj(propObj1.x,propObj1.y,propObj1.width,propObj1.height);
	}
}
