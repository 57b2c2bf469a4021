package app.ui;

import android.graphics.Canvas;

/**
 * What a {@link PointOfInterest} shows on the radar overlay.
 */
public interface PoiDisplayer {

	/** Refreshes the shown data (such as the distance) from the point. */
	void update();

	/**
	 * Draws at the given screen position.
	 * @return true while an animation still needs further frames
	 */
	boolean draw( Canvas canvas, float x, float y );

	/** Whether a touch at (touchX, touchY) falls on the displayer drawn at (x, y). */
	boolean contains( float x, float y, float touchX, float touchY );
}
