/*
 * Plays the game through GameDriver as a player would and checks what each action shows and saves.
 * Every test starts with atStart, so the shared window is reused from whichever screen the last
 * test left. Tests that depend on saved counts first delete score.xml or prop.xml in the working
 * directory. GameSdk's default answers hold here: music on, unpaid, exit confirmed. So the exit
 * tests end the launcher thread, and the next test starts a fresh game.
 */
package com.dravaro.android;

import static com.dravaro.android.GameDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * One test for each thing the player can do, through the game as DesktopLauncher starts it.
 */
public class GameTest {

	static String region(TextureRegionDrawable drawable){
		// Only atlas regions carry a name; a drawable built on a plain TextureRegion fails the
		// cast.
		return ((AtlasRegion)drawable.getRegion()).name;
	}

	@Test
	public void startShowsTheStartScreenWithMusic() throws Exception {
		DravaRo game = atStart();
		assertEquals(480, Gdx.graphics.getWidth());
		assertEquals(800, Gdx.graphics.getHeight());
		assertSame(game.start, game.getScreen());
		assertEquals(7, game.start.stage.getActors().size);
		assertTrue(musicPlaying(game));
	}

	@Test
	public void musicButtonFlipsMusicAndIcon() throws Exception {
		DravaRo game = atStart();
		click(game.start.music);
		assertFalse(game.isMusicOn());
		assertFalse(musicPlaying(game));
		assertEquals("music_close", region((TextureRegionDrawable)game.start.music.getStyle().up));
		click(game.start.music);
		assertTrue(musicPlaying(game));
		assertEquals("music", region((TextureRegionDrawable)game.start.music.getStyle().up));
	}

	@Test
	public void soundButtonFlipsSoundAndIcon() throws Exception {
		DravaRo game = atStart();
		click(game.start.sound);
		assertFalse(game.isSoundOn());
		assertEquals("sound_close", region((TextureRegionDrawable)game.start.sound.getStyle().up));
		click(game.start.sound);
		assertTrue(game.isSoundOn());
		assertEquals("sound", region((TextureRegionDrawable)game.start.sound.getStyle().up));
	}

	@Test
	public void playDropsItemsMovesTheFigureAndCountsEggs() throws Exception {
		DravaRo game = atStart();
		new File("score.xml").delete();
		long started = System.currentTimeMillis();
		click(game.start.start);
		GameScreen screen = game.game;
		assertSame(screen, game.getScreen());
		// Waits frame by frame for the first egg or dropping, failing after 3 s. The check after
		// it allows 650 ms, a 50 ms margin under the 0.7 s it names.
		while(screen.chicken.eggList.size + screen.chicken.shitList.size == 0){
			assertTrue("an item falls", System.currentTimeMillis() - started < 3000);
			frames(1);
		}
		assertTrue("not before 0.7 s", System.currentTimeMillis() - started >= 650);
		hold(screen);
		click(screen.ctrl.ctrlRight);
		// From lane 1, one right click must end in lane 2 with mid false once busy clears, and the
		// figure at positions[2].
		while(screen.ctrl.busy){
			assertTrue("the move ends", System.currentTimeMillis() - started < 5000);
			frames(1);
		}
		assertEquals(2, screen.ctrl.position);
		assertFalse(screen.ctrl.mid);
		assertEquals(screen.ctrl.positions[2], screen.ctrl.people.getX(), 0);
		catchEgg(screen, 2);
		assertEquals(0, screen.chicken.eggList.size);
		// score.xml was deleted first, so the record equals this single catch.
		assertEquals("得分：1", screen.score.score.getText().toString());
		assertEquals("纪录：1", screen.score.highScore.getText().toString());
	}

	@Test
	public void uncaughtEggEndsOnTheFailureScreen() throws Exception {
		DravaRo game = atStart();
		GameScreen screen = play(game);
		missEgg(screen);
		assertNotNull(game.end);
		assertSame(game.end, game.getScreen());
		// A second game loses in the same render pass as a BACK press, and the end screen must
		// stay with the thread alive.
		final GameScreen next = play(atStart());
		run(new Callable<Object>(){
			public Object call(){
				// addItem and key share one step so the losing egg and the press land in the same
				// frame.
				addItem(next, true, 0, next.ctrl.peopleObj.y);
				key(GLFW.GLFW_PRESS);
				return null;
			}
		});
		frames(2);
		escape(GLFW.GLFW_RELEASE);
		assertTrue("BACK in the frame of the loss is no crash", launcher.isAlive());
		assertSame(game.end, game.getScreen());
	}

	@Test
	public void bombClearsItemsAndSpendsOne() throws Exception {
		DravaRo game = atStart();
		new File("prop.xml").delete();
		GameScreen screen = play(game);
		// A fresh prop.xml starts with two bombs.
		assertEquals("x2", screen.prop.nums.getText().toString());
		// A dropping in lane 0 at height 500 gives the bomb something to clear, so one is spent.
		drop(screen, false, 0, 500);
		click(screen.prop.bomb);
		assertEquals(0, screen.chicken.shitList.size);
		assertEquals("x1", screen.prop.nums.getText().toString());
		assertEquals(1, new PropSave().getBombNums());
	}

	@Test
	public void recordIsKeptAndShownOnTheNextGame() throws Exception {
		DravaRo game = atStart();
		new File("score.xml").delete();
		GameScreen screen = play(game);
		for(int i = 0; i < 3; i++){
			catchEgg(screen, 1);
		}
		// Leaving with BACK must already have saved the record of three.
		pressBack();
		assertEquals(3, new ScoreSave().getScore());
		screen = play(game);
		assertEquals("纪录：3", screen.score.highScore.getText().toString());
	}

	@Test
	public void failureScreenRetriesAndGoesHome() throws Exception {
		DravaRo game = atStart();
		GameScreen screen = play(game);
		missEgg(screen);
		click(game.end.retry);
		assertNotNull(game.game);
		assertSame(game.game, game.getScreen());
		hold(game.game);
		missEgg(game.game);
		click(game.end.home);
		assertSame(game.start, game.getScreen());
	}

	@Test
	public void shopShowsTwoPagesAndUnpaidBuysNothing() throws Exception {
		DravaRo game = atStart();
		new File("prop.xml").delete();
		click(game.start.shop);
		ShopFrame shop = game.shop;
		assertSame(shop, game.getScreen());
		// Pages sit one window width apart: the first at 0, the second at 480.
		assertEquals(0, shop.prop5.buy.getParent().getX(), 0);
		assertEquals(480, shop.prop1.buy.getParent().getX(), 0);
		assertEquals("x5", shop.prop5.num.getText().toString());
		assertEquals("x60", shop.prop1.num.getText().toString());
		// A 300 px drag left gives round(300/480) = 1, so the second page settles at 0; the drag
		// back returns to the first.
		touch(shop.stage, new Vector2(400, 400), new Vector2(100, 400));
		assertEquals(0, shop.prop1.buy.getParent().getX(), 0);
		touch(shop.stage, new Vector2(100, 400), new Vector2(400, 400));
		// GameSdk answers unpaid by default, so the rookie pack adds no bombs, is not recorded and
		// keeps its listener.
		click(shop.prop5.buy);
		assertEquals(2, new PropSave().getBombNums());
		assertFalse(new PropSave().getRookie());
		assertNotEquals("the rookie pack stays on sale", 0, shop.prop5.buy.getListeners().size);
	}

	@Test
	public void backLeavesGameAndShopAndAsksToExit() throws Exception {
		DravaRo game = atStart();
		click(game.start.start);
		pressBack();
		assertSame(game.start, game.getScreen());
		click(game.start.shop);
		pressBack();
		assertSame(game.start, game.getScreen());
		// With exit confirmed by default, this third BACK, on the start screen, ends the launcher
		// thread.
		assertTrue("confirmed exit ends the game", backEndsGame());
	}

	@Test
	public void exitButtonEndsTheGame() throws Exception {
		DravaRo game = atStart();
		click(game.start.exit);
		launcher.join(10000);
		assertFalse(launcher.isAlive());
	}

	@Test
	public void pauseStopsMusicAndPlayAndSavesTheRecord() throws Exception {
		final DravaRo game = atStart();
		new File("score.xml").delete();
		GameScreen screen = play(game);
		catchEgg(screen, 1);
		drop(screen, true, 0, 500);
		// pause and resume are called on the render thread, where the backend would call them.
		run(new Callable<Object>(){
			public Object call(){
				game.pause();
				return null;
			}
		});
		assertFalse(musicPlaying(game));
		assertEquals(1, new ScoreSave().getScore());
		// The egg dropped at 500 must keep its height through 0.2 s of pause and be lower 0.2 s
		// after resume.
		float y = screen.chicken.eggList.first().egg.getY();
		waitFor(0.2f);
		assertEquals(y, screen.chicken.eggList.first().egg.getY(), 0);
		run(new Callable<Object>(){
			public Object call(){
				game.resume();
				return null;
			}
		});
		waitFor(0.2f);
		assertTrue(musicPlaying(game));
		assertTrue(screen.chicken.eggList.first().egg.getY() < y);
	}
}
