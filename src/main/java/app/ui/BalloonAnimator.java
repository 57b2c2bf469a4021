package app.ui;

import android.animation.ValueAnimator;

/**
 * Swing-in of a balloon label: a {@link ValueAnimator} from full tilt back to flat, stepped by
 * hand one frame per draw of the label.
 */
public final class BalloonAnimator extends BalloonLayout {

	/** Length of one drawn frame in the animator's time. */
	private static final long FRAME_MS = 16;

	public boolean tiltEnabled = false;
	public int pendingFrames = 0;
	private final ValueAnimator animator = ValueAnimator.ofFloat( 1f, 0f );

	/** Lets the animated value tilt the label. */
	public void bind( final PoiLabelView label ) {
		animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate( final ValueAnimator animation ) {
				label.setTilt( (Float) animation.getAnimatedValue(), 0 );
			}
		} );
	}

	/** Starts the swing over the given number of frames. */
	public void start( final int frames ) {
		pendingFrames = frames;
		tiltEnabled = true;
		animator.setDuration( frames * FRAME_MS );
		animator.setCurrentPlayTime( 0 );
	}

	public void nextFrame() {
		pendingFrames--;
		animator.setCurrentPlayTime( animator.getDuration() - pendingFrames * FRAME_MS );
		if ( pendingFrames <= 0 ) {
			tiltEnabled = false;
		}
	}
}
