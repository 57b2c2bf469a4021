package app.ui;

import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Overlay of the radar screen: the balloons of the displayable points at their projected screen
 * positions, with the radar drawer in the top corner. A tap on a balloon selects its point.
 */
public final class RadarOverlayView extends FrameLayout {

	/** Side of the radar drawer, in dp. */
	private static final int RADAR_SIZE_DP = 120;

	private final PoiRadar radar;

	public RadarOverlayView( final SensorFragment activity, final PoiRadar radar ) {
		super( activity.getActivity() );
		this.radar = radar;
		setWillNotDraw( false );
		final int size = (int) ( RADAR_SIZE_DP * radar.density );
		addView( radar.drawer, new LayoutParams( size, size, Gravity.TOP | Gravity.START ) );
	}

	@Override
	protected void onDraw( final Canvas canvas ) {
		boolean animating = false;
		for ( final PointOfInterest poi : radar.pois ) {
			if ( poi.isDisplayable && poi.displayer != null ) {
				poi.ar = radar;
				animating |= poi.displayer.draw( canvas, radar.getPoiX( poi ), radar.getPoiY( poi ) );
			}
		}
		if ( animating ) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent( final MotionEvent event ) {
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			return true;
		}
		if ( event.getAction() == MotionEvent.ACTION_UP ) {
			// the last drawn balloon is on top
			for ( int i = radar.pois.size() - 1; i >= 0; i-- ) {
				final PointOfInterest poi = radar.pois.get( i );
				if ( poi.isDisplayable && poi.displayer != null
						&& poi.displayer.contains( radar.getPoiX( poi ), radar.getPoiY( poi ), event.getX(), event.getY() ) ) {
					radar.selectPoi( poi );
					radar.listener.onPoiSelected( poi );
					invalidate();
					return true;
				}
			}
		}
		return super.onTouchEvent( event );
	}

	/**
	 * Hands the drawer back, so the next overlay of the radar can hold it.
	 */
	public void release() {
		removeView( radar.drawer );
		setKeepScreenOn( false );
	}
}
