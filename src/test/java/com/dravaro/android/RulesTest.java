/*
 * Checks the game's rules directly: save classes from the test thread, the chicken's catch logic
 * on the render thread, and positions after clicks and drags. Save tests need the application only
 * for Gdx.files, so they call game() and not atStart. GameSdk's answers are static fields shared
 * by every later test, so tests that change them restore the defaults in finally.
 */
package com.dravaro.android;

import static com.dravaro.android.GameDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import phonesdk.GameSdk;

/**
 * The rules the game rests on: saves, catching, bombs, the shop, page dragging, the exit answer and
 * the placements.
 */
public class RulesTest {

	@Test
	public void scoreSaveKeepsOnlyTheBest() throws Exception {
		game();
		new File("score.xml").delete();
		ScoreSave save = new ScoreSave();
		assertEquals(0, save.getScore());
		assertEquals(0, new ScoreSave().getScore());
		// The same save object is kept throughout, so later checks show the value both in that
		// object and in a new one read from the file.
		assertTrue("a tie saves", save.saveScore(0));
		assertTrue(save.saveScore(5));
		String file = Gdx.files.local("score.xml").readString();
		assertFalse(save.saveScore(3));
		assertEquals(5, save.getScore());
		assertEquals(file, Gdx.files.local("score.xml").readString());
		assertEquals(5, new ScoreSave().getScore());
	}

	@Test
	public void propSaveStartsWithTwoBombsAndKeepsTheRookiePack() throws Exception {
		game();
		new File("prop.xml").delete();
		PropSave save = new PropSave();
		assertEquals(2, save.getBombNums());
		assertFalse(save.getRookie());
		// A negative count leaves two bombs, both in memory and in prop.xml.
		save.saveBombNums(-1);
		assertEquals(2, save.getBombNums());
		assertEquals(2, new PropSave().getBombNums());
		save.hasRookie();
		assertTrue(new PropSave().getRookie());
		assertEquals(2, new PropSave().getBombNums());
	}

	@Test
	public void chickenCatchesOnlyInTheFiguresLane() throws Exception {
		final GameScreen screen = play(atStart());
		final GameScreen.Chicken chicken = screen.chicken;
		final int top = screen.ctrl.peopleObj.y + screen.ctrl.peopleObj.height;
		final int bottom = screen.ctrl.peopleObj.y;
		// The seven checks run in one render-thread step and are compared afterwards, so the array
		// shows which one failed.
		boolean[] results = run(new Callable<boolean[]>(){
			public boolean[] call(){
				boolean[] results = new boolean[7];
				chicken.eggList.add(chicken.new Egg(1));
				chicken.eggList.peek().egg.setY(top);
				results[0] = chicken.analyze(1, false) && chicken.eggList.size == 0
						&& screen.score.scoreValue == 1;
				chicken.eggList.add(chicken.new Egg(1));
				chicken.eggList.peek().egg.setY(top);
				// Traced: an egg at the top height in lane 1 makes analyze(1, true) return true
				// but stay in the list. At foot height that call gives false, and the egg moved to
				// lane 0 gives false for analyze(1, false).
				results[1] = chicken.analyze(1, true) && chicken.eggList.size == 1;
				chicken.eggList.peek().egg.setY(bottom);
				results[2] = !chicken.analyze(1, true);
				chicken.eggList.peek().position = 0;
				results[3] = !chicken.analyze(1, false);
				// useBomb empties the lists, so the leftover egg plays no part in the dropping
				// checks.
				chicken.useBomb();
				chicken.shitList.add(chicken.new Shit(1));
				chicken.shitList.peek().shit.setY(top);
				// A dropping at the top in lane 1 gives false for lane 1, true for lane 2 while
				// staying listed, and at foot height in lane 2 true with removal.
				results[4] = !chicken.analyze(1, false);
				results[5] = chicken.analyze(2, false) && chicken.shitList.size == 1;
				chicken.shitList.peek().shit.setY(bottom);
				results[6] = chicken.analyze(2, false) && chicken.shitList.size == 0;
				return results;
			}
		});
		assertArrayEquals(new boolean[]{true, true, true, true, true, true, true}, results);
	}

	@Test
	public void bombWithNothingFallingSpendsNothing() throws Exception {
		DravaRo game = atStart();
		new File("prop.xml").delete();
		GameScreen screen = play(game);
		click(screen.prop.bomb);
		assertEquals("x2", screen.prop.nums.getText().toString());
		assertEquals(2, new PropSave().getBombNums());
	}

	@Test
	public void paidBuyAddsTheBundleAndLocksTheRookiePackOnce() throws Exception {
		DravaRo game = atStart();
		new File("prop.xml").delete();
		// Paid answers make the rookie pack add 7 - 2 = 5 bombs and prop6 one more (8). The second
		// click on the checked rookie pack adds nothing.
		GameSdk.setPaid(true);
		try{
			click(game.start.shop);
			click(game.shop.prop5.buy);
			assertEquals(7, new PropSave().getBombNums());
			assertTrue(new PropSave().getRookie());
			assertTrue(game.shop.prop5.buy.isChecked());
			click(game.shop.prop5.buy);
			click(game.shop.prop6.buy);
			assertEquals(8, new PropSave().getBombNums());
			// After leaving and reopening the shop, the rookie pack must still be checked with no
			// listeners, as read back from prop.xml.
			pressBack();
			click(game.start.shop);
			assertTrue(game.shop.prop5.buy.isChecked());
			assertEquals(0, game.shop.prop5.buy.getListeners().size);
		}finally{
			GameSdk.setPaid(false);
		}
	}

	@Test
	public void pagesSettleWithinFirstAndLastAndBuyButtonsDoNotDrag() throws Exception {
		DravaRo game = atStart();
		click(game.start.shop);
		ShopFrame shop = game.shop;
		Actor first = shop.prop5.buy.getParent();
		// Dragging right from the first page gives a negative index, clamped to 0.
		touch(shop.stage, new Vector2(100, 400), new Vector2(400, 400));
		assertEquals(0, first.getX(), 0);
		// First drag: 0 - 440 = -440, round(440/480) = 1, so the first page goes to -480. Second:
		// -920, round(920/480) = 2, clamped to the last index 1, so it stays at -480.
		touch(shop.stage, new Vector2(450, 400), new Vector2(10, 400));
		touch(shop.stage, new Vector2(450, 400), new Vector2(10, 400));
		assertEquals(-480, first.getX(), 0);
		Vector2 buy = shop.prop1.buy.localToStageCoordinates(new Vector2(5, 5));
		// A drag starting 5 px inside a buy button must leave the pages where they were.
		touch(shop.stage, buy, new Vector2(buy.x + 300, buy.y));
		assertEquals(-480, first.getX(), 0);
	}

	@Test
	public void stayKeepsTheStartScreenAndBackAsksAgain() throws Exception {
		DravaRo game = atStart();
		// Exit is refused here only; the sound clicks show the start screen still takes input
		// after the refusal.
		GameSdk.setExitConfirmed(false);
		try{
			pressBack();
			assertSame(game.start, game.getScreen());
			click(game.start.sound);
			assertFalse(game.isSoundOn());
			click(game.start.sound);
		}finally{
			GameSdk.setExitConfirmed(true);
		}
		assertTrue("the second BACK asks again", backEndsGame());
	}

	/** The worked examples of the comments, redone for a 480x800 window. */
	@Test
	public void placementsFollowTheWorkedExamples() throws Exception {
		DravaRo game = atStart();
		// Buttons stack 40 px apart and are centred at (480 - 240) / 2 = 120: exit at 80, shop at
		// 80 + 81 + 40 = 201, start at 322, music and sound at 443.
		assertBox(game.start.icon, 12, 646, 456, 114);
		assertBox(game.start.exit, 120, 80, 240, 81);
		assertBox(game.start.shop, 120, 201, 240, 81);
		assertBox(game.start.start, 120, 322, 240, 81);
		assertBox(game.start.music, 120, 443, 81, 81);
		assertBox(game.start.sound, 279, 443, 81, 81);
		GameScreen screen = play(game);
		// Controls are centred vertically, (800 - 96) / 2 = 352, and the right one is at 480 - 96
		// = 384.
		assertBox(screen.ctrl.ctrlLeft, 0, 352, 96, 96);
		assertBox(screen.ctrl.ctrlRight, 384, 352, 96, 96);
		assertBox(screen.ctrl.people, 198, 80, 82, 164);
		assertArrayEquals(new int[]{96, 198, 300}, screen.ctrl.positions);
		// Move positions are midpoints of neighbouring lanes: (96 + 198) / 2 = 147 and (198 + 300)
		// / 2 = 249.
		assertArrayEquals(new int[]{147, 249}, screen.ctrl.movePositions);
		assertBox(screen.prop.bomb, 9, 181, 38, 38);
		assertBox(screen.score.highScore, 0, 552, 72, 24);
		missEgg(screen);
		assertBox(game.end.icon, 29, 680, 422, 80);
		assertBox(game.end.retry, 24, 304, 192, 192);
		assertBox(game.end.home, 264, 304, 192, 192);
	}

	static void assertBox(Actor actor, int x, int y, int width, int height){
		// Zero tolerance: every box must match to the pixel.
		assertArrayEquals(new float[]{x, y, width, height},
				new float[]{actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight()}, 0);
	}
}
