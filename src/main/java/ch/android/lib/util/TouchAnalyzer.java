/*
 * Decides which pointer index of a MotionEvent to follow for a single logical touch.
 */
package ch.android.lib.util;

import android.graphics.RectF;
import android.view.MotionEvent;

public class TouchAnalyzer {
	
	private final int L;
	private final RectF range;

	private int index;
	private float preX;
	private float preY;
	
	public TouchAnalyzer(float _density) {
		// The tolerance is 40 density-independent pixels. At density 1.5 it is 60 px, which gives
		// a 120 px square around the previous point.
		L = (int)(_density * 40);
		range = new RectF();
	}
	
	public int getIndex(MotionEvent event) {
	
		final int action = (event.getAction() & MotionEvent.ACTION_MASK);
		// A second finger going down tentatively selects pointer 1, and the check below switches
		// to 0 if it lands near the last tracked point.
		index = ( action == MotionEvent.ACTION_POINTER_DOWN ) ? 1 : index;
		// With one pointer the default getX and getY are used, so an index left at 1 is never read
		// out of range.
		final float x = event.getPointerCount() == 1 ? event.getX() : event.getX(index);
		final float y = event.getPointerCount() == 1 ? event.getY() : event.getY(index);

		if(action == MotionEvent.ACTION_POINTER_DOWN) {
			range.set(preX - L, preY - L, preX + L, preY + L);
			if(range.contains(x, y)) index = 0;
		} else 
		if(action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) {
			// keep the current index
		} else {
			// Up, cancel and other actions reset tracking to pointer 0.
			index = 0;
		}
		preX = x;
		preY = y;

		return index;
	}
}
