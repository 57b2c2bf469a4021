package app.ui;

import android.graphics.Canvas;

/**
 * Balloon of a point of interest: its label view, swinging in when created.
 */
public final class PoiBalloon implements PoiDisplayer {

	/** Frames of the swing-in, about half a second. */
	private static final int SWING_FRAMES = 30;

	private final BalloonAnimator animator = new BalloonAnimator();
	private final PoiLabelView label;

	public PoiBalloon( final SensorFragment screen, final PointOfInterest poi ) {
		label = new PoiLabelView( screen, poi, animator );
		animator.bind( label );
		animator.start( SWING_FRAMES );
	}

	@Override
	public void update() {
		label.updateDistance();
	}

	@Override
	public boolean draw( final Canvas canvas, final float x, final float y ) {
		label.drawAt( canvas, x, y );
		return animator.pendingFrames > 0;
	}

	@Override
	public boolean contains( final float x, final float y, final float touchX, final float touchY ) {
		return animator.contains( x, y, touchX, touchY );
	}
}
