/*
 * Paints the view with the window background drawable of the host activity's theme; release drops
 * it.
 */
package app.ui;

import android.content.res.TypedArray;

/**
 * Plain background of the radar: the host activity's window background.
 */
public final class DefaultBackgroundView extends BackgroundView {

	public DefaultBackgroundView( final SensorFragment activity ) {
		super( activity.getActivity() );
		final TypedArray attributes = getContext().obtainStyledAttributes( new int[] { android.R.attr.windowBackground } );
		setBackground( attributes.getDrawable( 0 ) );
		// Recycled once the drawable is read, as TypedArray requires.
		attributes.recycle();
	}

	@Override
	public void release() {
		setBackground( null );
	}
}
