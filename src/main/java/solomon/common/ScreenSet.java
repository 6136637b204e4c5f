/*
 * Sizes and positions integer boxes (Obj) in screen pixels and copies them onto actors. Each
 * static setter changes only the x or y of the box given first. It reads either the live window
 * size from Gdx.graphics or the edges of another box, so boxes must be placed in the order they
 * depend on each other.
 */
package solomon.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Screen size and box placement helpers. A box (Obj) is given in screen pixels from the
 * lower-left corner, and each set call moves the first box relative to the screen or to another
 * box.
 */
public class ScreenSet {
	public static int getScreenWidth(){
		return Gdx.graphics.getWidth();
	}
	public static int getScreenHeight(){
		return Gdx.graphics.getHeight();
	}
	public static void setFullScreen(Obj obj){
		obj.x = 0;
		obj.y = 0;
		obj.width = getScreenWidth();
		obj.height = getScreenHeight();
	}
	public static void setCenterOfHorizonta(Obj obj){
		// Integer division drops the odd pixel: a 240-wide box in a 480 screen gets x 120, and an
		// 81-wide one gets 399/2 = 199.
		obj.x = (getScreenWidth() - obj.width) / 2;
	}
	public static void setCenterOfVertical(Obj obj){
		obj.y = (getScreenHeight() - obj.height) / 2;
	}
	/**
	 * Puts obj above base, distance pixels over its top edge.
	 */
	public static void setUpTo(Obj obj, Obj base, int distance){
		obj.y = base.y + base.height + distance;
	}
	/**
	 * Puts obj below base, its top edge distance pixels under the bottom of base.
	 */
	public static void setDownTo(Obj obj, Obj base, int distance){
		// Example: base.y 322, distance 40 and height 81 give 322 - 40 - 81 = 201.
		obj.y = base.y - distance - obj.height;
	}
	/**
	 * Puts obj right of base, distance pixels after its right edge.
	 */
	public static void setRightTo(Obj obj, Obj base, int distance){
		obj.x = base.x + base.width + distance;
	}

	public static class Obj{
		public int x;
		public int y;
		public int width;
		public int height;
		public Obj(){
		}
		public Obj(int width, int height){
			this.width = width;
			this.height = height;
		}
		public Obj(int x, int y, int width, int height){
			this(width, height);
			this.x = x;
			this.y = y;
		}
		public void set(Actor actor){
			// Copies the current values, so changing the box later does not move an actor already
			// set.
			actor.setBounds(x, y, width, height);
		}
	}
}
