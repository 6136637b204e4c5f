/*
 * Drives the desktop game from JUnit. game() starts DesktopLauncher.main on its own thread and
 * waits until the DravaRo listener shows a screen. Every later step is posted to the render thread
 * through run, which blocks until the step is done and passes back its result or failure. frames
 * waits for a number of render passes so that a step's effects show. The other helpers build on
 * these to click, drag, press Escape and drop eggs or droppings in chosen lanes. The launcher
 * thread is shared by all tests and is restarted once a test has ended the game.
 */
package com.dravaro.android;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dravaro.desktop.DesktopLauncher;

/**
 * Starts the game as DesktopLauncher does and runs test steps on its render thread.
 */
public class GameDriver {
	static Thread launcher;

	static DravaRo game() throws Exception {
		if(launcher == null || !launcher.isAlive()){
			// Clearing Gdx.app makes listener() return null until the new application sets it, so
			// the wait below cannot pick up the ended one.
			Gdx.app = null;
			launcher = new Thread(new Runnable(){
				public void run(){
					DesktopLauncher.main(new String[0]);
				}
			});
			launcher.start();
			long end = System.currentTimeMillis() + 30000;
			// Waits up to 30 s in 50 ms steps; past that the assertion fails the test.
			while(listener() == null || listener().getScreen() == null){
				assertTrue("the game started", System.currentTimeMillis() < end);
				Thread.sleep(50);
			}
		}
		return listener();
	}

	static DravaRo listener(){
		try{
			return (DravaRo)Gdx.app.getApplicationListener();
		}catch(NullPointerException notYetRendering){
			return null;
		}
	}

	/** The running game, brought back to the start screen. */
	static DravaRo atStart() throws Exception {
		final DravaRo game = game();
		run(new Callable<Object>(){
			public Object call(){
				// Each return transition is called only for a screen whose field is set; the two
				// frames after it let the switch be drawn.
				if(game.game != null) game.gameToStart();
				if(game.end != null) game.endToStart();
				if(game.shop != null) game.shopToStart();
				return null;
			}
		});
		frames(2);
		return game;
	}

	/** Opens the game screen from the start screen, with the chickens held so only the test drops items. */
	static GameScreen play(DravaRo game) throws Exception {
		click(game.start.start);
		hold(game.game);
		return game.game;
	}

	/** Stops the chickens from dropping anything more and clears what is falling. */
	static void hold(final GameScreen screen) throws Exception {
		run(new Callable<Object>(){
			public Object call(){
				screen.chicken.time = -1000f;
				screen.chicken.useBomb();
				return null;
			}
		});
	}

	/** Drops an egg in the lane at the figure's top: caught when the figure stands in that lane. */
	static void catchEgg(GameScreen screen, int lane) throws Exception {
		// With the figure's box at y 80 and height 164, as in the 480x800 window, the egg's bottom
		// is put at 244.
		drop(screen, true, lane, screen.ctrl.peopleObj.y + screen.ctrl.peopleObj.height);
	}

	/** Drops an egg in lane 0 at the figure's feet, while the figure starts in lane 1: the game is lost. */
	static void missEgg(GameScreen screen) throws Exception {
		drop(screen, true, 0, screen.ctrl.peopleObj.y);
	}

	/** Drops an egg (or a dropping) in a lane, its bottom at the given height, and lets two frames pass. */
	static void drop(final GameScreen screen, final boolean egg, final int lane, final float y) throws Exception {
		run(new Callable<Object>(){
			public Object call(){
				addItem(screen, egg, lane, y);
				return null;
			}
		});
		frames(2);
	}

	/** The step of drop, for the render thread. */
	static void addItem(GameScreen screen, boolean egg, int lane, float y){
		if(egg){
			GameScreen.Chicken.Egg item = screen.chicken.new Egg(lane);
			item.egg.setY(y);
			screen.chicken.eggList.add(item);
		}else{
			GameScreen.Chicken.Shit item = screen.chicken.new Shit(lane);
			item.shit.setY(y);
			screen.chicken.shitList.add(item);
		}
	}

	static boolean musicPlaying(DravaRo game) throws Exception {
		Field music = DravaRo.class.getDeclaredField("music");
		music.setAccessible(true);
		// Reads DravaRo's private music field by reflection; getDeclaredField throws
		// NoSuchFieldException if no field has that name.
		return ((Music)music.get(game)).isPlaying();
	}

	@SuppressWarnings("unchecked")
	static <T> T run(final Callable<T> step) throws Exception {
		// Slot 0 takes the step's result and slot 1 anything it threw; both are written on the
		// render thread and read here after the latch opens.
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable(){
			public void run(){
				try{
					result[0] = step.call();
				}catch(Throwable t){
					result[1] = t;
				}
				done.countDown();
			}
		});
		long end = System.currentTimeMillis() + 10000;
		// Polls every 50 ms, so a launcher thread that has died ends the wait early with null
		// instead of the 10 s assertion.
		while(!done.await(50, TimeUnit.MILLISECONDS)){
			if(!launcher.isAlive()){
				return null;
			}
			assertTrue("the render thread ran the step", System.currentTimeMillis() < end);
		}
		// Exceptions are rethrown as they are; Errors and other Throwables come back wrapped in an
		// AssertionError.
		if(result[1] instanceof Exception) throw (Exception)result[1];
		if(result[1] != null) throw new AssertionError(result[1]);
		return (T)result[0];
	}

	static void frames(int count) throws Exception {
		for(int i = 0; i < count; i++){
			// Each empty step is posted only after the previous one has run, so count steps take
			// count separate trips through the render loop.
			run(new Callable<Object>(){
				public Object call(){
					return null;
				}
			});
		}
	}

	/** Sleeps the given seconds, then waits one more frame. */
	static void waitFor(float seconds) throws Exception {
		Thread.sleep((long)(seconds * 1000));
		frames(1);
	}

	static void click(Actor actor) throws Exception {
		// Aims at the actor's centre, turned into stage coordinates; the actor must be on a stage.
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		touch(actor.getStage(), at, at);
	}

	/** Touches the stage at from, drags to to and lets go; both in stage coordinates. */
	static void touch(final Stage stage, final Vector2 from, final Vector2 to) throws Exception {
		run(new Callable<Object>(){
			public Object call(){
				Vector2 down = stage.stageToScreenCoordinates(from.cpy());
				Vector2 up = stage.stageToScreenCoordinates(to.cpy());
				stage.touchDown((int)down.x, (int)down.y, 0, 0);
				// A drag event is sent only when the points differ, so a click is a plain down and
				// up at one point.
				if(!up.equals(down)) stage.touchDragged((int)up.x, (int)up.y, 0);
				stage.touchUp((int)up.x, (int)up.y, 0, 0);
				return null;
			}
		});
		frames(2);
	}

	/** Sends Escape through the window's own GLFW key callback. */
	static void escape(final int action) throws Exception {
		run(new Callable<Object>(){
			public Object call(){
				key(action);
				return null;
			}
		});
	}

	/** The step of escape, for the render thread. */
	static void key(int action){
		long window = ((Lwjgl3Graphics)Gdx.graphics).getWindow().getWindowHandle();
		// glfwSetKeyCallback returns the callback it replaces, so setting null and then restoring
		// it is the way to read the installed one.
		GLFWKeyCallback callback = GLFW.glfwSetKeyCallback(window, null);
		GLFW.glfwSetKeyCallback(window, callback);
		// Calling the window's callback directly sends the key through the backend's input
		// handling, including the Escape-to-BACK mapping of DesktopLauncher.
		callback.invoke(window, GLFW.GLFW_KEY_ESCAPE, 0, action, 0);
	}

	static void pressBack() throws Exception {
		escape(GLFW.GLFW_PRESS);
		frames(2);
		escape(GLFW.GLFW_RELEASE);
		frames(2);
	}

	/** Presses BACK; true when the game then ended. */
	static boolean backEndsGame() throws Exception {
		escape(GLFW.GLFW_PRESS);
		frames(2);
		// True only if the launcher thread has ended within 10 s of the press.
		launcher.join(10000);
		return !launcher.isAlive();
	}
}
