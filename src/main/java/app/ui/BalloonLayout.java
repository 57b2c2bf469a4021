package app.ui;

/**
 * Size of a balloon on the radar overlay, set by its label view.
 */
public abstract class BalloonLayout {
	public int itemWidth;
	public int itemHeight;

	/** Whether a touch at (touchX, touchY) falls on the balloon drawn at (x, y). */
	public boolean contains( final float x, final float y, final float touchX, final float touchY ) {
		return touchX >= x && touchX < x + itemWidth && touchY >= y && touchY < y + itemHeight;
	}
}
