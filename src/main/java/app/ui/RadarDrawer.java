package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * Radar of the points of interest: a ring with each point within range as a dot placed by its
 * bearing and distance, the selected one larger.
 */
public final class RadarDrawer extends View {

	public PointOfInterest selectedPoi = null;
	/** Set while a requested redraw has not been drawn yet. */
	public boolean isRefreshing = false;

	private final SensorFragment activity;
	private final ArrayList<? extends PointOfInterest> pois;
	private final int maxRange;
	private final float density;
	private final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );

	/**
	 * @param sensor the shared point source; the dots are read from pois
	 */
	public RadarDrawer( final SensorFragment activity, final ItemCache sensor, final ArrayList<? extends PointOfInterest> pois, final int maxRange ) {
		super( activity.getActivity() );
		this.activity = activity;
		this.pois = pois;
		this.maxRange = maxRange;
		density = activity.getResources().getDisplayMetrics().density;
	}

	public void select( final PointOfInterest poi ) {
		selectedPoi = poi;
		refresh();
	}

	public void refresh() {
		isRefreshing = true;
		postInvalidate();
	}

	@Override
	protected void onDraw( final Canvas canvas ) {
		final float centerX = getWidth() / 2f;
		final float centerY = getHeight() / 2f;
		final float radius = Math.min( centerX, centerY ) - density;
		final int color = activity.getAccentColor();

		paint.setColor( color );
		paint.setStyle( Paint.Style.STROKE );
		paint.setStrokeWidth( density );
		canvas.drawCircle( centerX, centerY, radius, paint );

		paint.setStyle( Paint.Style.FILL );
		for ( final PointOfInterest poi : pois ) {
			if ( poi.distance >= maxRange ) {
				continue;
			}
			final double bearing = Math.atan2( poi.projectedX, poi.projectedY );
			final float range = radius * poi.distance / maxRange;
			final float x = centerX + (float) ( range * Math.sin( bearing ) );
			final float y = centerY - (float) ( range * Math.cos( bearing ) );
			canvas.drawCircle( x, y, ( poi == selectedPoi ? 4 : 2 ) * density, paint );
		}
		isRefreshing = false;
	}
}
