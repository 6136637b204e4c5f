/*
 * Lays the pages side by side, one area width apart, and slides them together under a
 * single-pointer drag. finish must come after every addFrame, and at least one frame is needed,
 * since the listener reads frames.first(). finish places the first page at area.x and adds a
 * stage-wide listener, which dispose removes along with the pages.
 */
package solomon.common;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/**
 * Pages laid side by side, the first one in the area. A horizontal drag inside the area moves them
 * with the pointer; on release they settle on the nearest whole page, never past the first or last.
 */
public class MoveFrameFactory {
	Stage stage;
	ScreenSet.Obj area;
	Array<MoveFrame> frames = new Array<MoveFrame>();
	InputListener listener;
	float startX;
	float startPageX;

	public MoveFrameFactory(Stage stage, ScreenSet.Obj area){
		this.stage = stage;
		this.area = area;
	}

	public void addFrame(MoveFrame frame){
		frames.add(frame);
	}

	public void finish(){
		moveTo(area.x);
		listener = new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				// Only pointer 0 inside the area starts a drag; a stage listener gets x and y in
				// stage coordinates.
				if(pointer != 0 || x < area.x || x >= area.x + area.width
						|| y < area.y || y >= area.y + area.height){
					return false;
				}
				for(int i = 0; i < frames.size; i++){
					if(frames.get(i).isPriority(event.getTarget())){
						return false;
					}
				}
				startX = x;
				startPageX = frames.first().page.getX();
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer){
				// While dragging, the pages follow the pointer's offset from touchDown with no
				// limit, even past the ends.
				moveTo(startPageX + x - startX);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				// Counts whole pages scrolled past, rounded: with area.x 0 and width 480, a first
				// page at -300 gives round(300/480) = 1, so the second page settles at 0. At -200
				// it gives 0, and the clamp keeps a drag past either end on the first or last
				// page.
				int index = Math.round((area.x - frames.first().page.getX()) / area.width);
				moveTo(area.x - MathUtils.clamp(index, 0, frames.size - 1) * area.width);
			}
		};
		stage.addListener(listener);
	}

	void moveTo(float firstX){
		for(int i = 0; i < frames.size; i++){
			frames.get(i).page.setX(firstX + i * area.width);
		}
	}

	public void dispose(){
		stage.removeListener(listener);
		for(int i = 0; i < frames.size; i++){
			frames.get(i).page.remove();
		}
	}
}
