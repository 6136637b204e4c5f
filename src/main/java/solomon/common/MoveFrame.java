/*
 * Builds one page for a MoveFrameFactory: a Group bounded by the move area, which addActor fills
 * with actors placed by their own boxes. The page reaches the stage only when finish is called.
 */
package solomon.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/**
 * One page of a MoveFrameFactory: a group covering the move area. Actors are placed at their box
 * measured from the area's lower-left corner.
 */
public class MoveFrame {
	Stage stage;
	Group page;
	Array<Actor> priorityActors = new Array<Actor>();

	public MoveFrame(Stage stage, ScreenSet.Obj area){
		this.stage = stage;
		page = new Group();
		area.set(page);
	}

	/**
	 * A priority actor keeps its touches: a drag that starts on it moves no page.
	 */
	public void addActor(Actor actor, ScreenSet.Obj obj, boolean priority){
		// The page is the actor's parent, so the box's x and y count from the page's corner.
		obj.set(actor);
		page.addActor(actor);
		if(priority){
			priorityActors.add(actor);
		}
	}

	boolean isPriority(Actor target){
		for(int i = 0; i < priorityActors.size; i++){
			// isDescendantOf also matches the actor itself, so a touch on a priority actor or on
			// any of its children counts.
			if(target.isDescendantOf(priorityActors.get(i))){
				return true;
			}
		}
		return false;
	}

	public void finish(){
		stage.addActor(page);
	}
}
