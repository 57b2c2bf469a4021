/*
 * Holds radar state for a list of points of interest and turns each point's distance and projected
 * offsets into screen positions. The constructor measures the display with the longer side as
 * width and creates the RadarDrawer over the same pois list. attachTo swaps the activity content
 * for a background view plus a full-size overlay, and detachFrom restores the saved content. The
 * update task creates each point's GUI and then calls refreshPois, which updates the displayers
 * and runs computePositions to mark displayable points and pick the one nearest the screen centre.
 */
package app.ui;

import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

public class PoiRadar {
	
	public PoiRadar( final SensorFragment activity, final PoiListener listener, ItemCache gps, boolean hasSensor ) {
		this.activity = activity;
		this.listener = listener;		
		this.sensor = gps;
		this.isEnabled = hasSensor;
		
		label = activity.getDefaultMessage();
		poiLimit = 4;
		density = activity.getResources().getDisplayMetrics().density;
		handler	= new Handler();
		display = activity.getActivity().getWindowManager().getDefaultDisplay();
		width   = display.getWidth();
		height  = display.getHeight();
		
		// the longer side is used as width
		final int displayWidth = width;
		// Swaps so width is the longer side; for example, 1080 by 1920 becomes 1920 by 1080 before
		// the visible top is subtracted from the height.
		if ( height > displayWidth ) {
			width = height;
			height = displayWidth;
		}
		
		height = height - CustomTabLauncher.getVisibleTop( activity.getActivity() );
		
		centerX = width / 2;
		centerY = height / 2;

		drawer = new RadarDrawer(activity, sensor, pois, maxRange);
	}
	
	public void attachTo( SensorFragment activity ) {
		// Saves the current first content child so detachFrom can put it back; attachTo must run
		// before detachFrom, which dereferences radarOverlay.
		final View parent = ( (ViewGroup)activity.getActivity().findViewById( android.R.id.content ) ).getChildAt( 0 );
     
		originalContent  = parent;
		radarOverlay     = new RadarOverlayView(activity, this);
		LayerUtils.applyLayerType(true, radarOverlay );
		overlay          = new DefaultBackgroundView(activity);
		LayerUtils.applyLayerType(false, overlay );
		activity.getActivity().setContentView(overlay);
		activity.getActivity().addContentView(radarOverlay, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        radarOverlay.setKeepScreenOn(true);
	}
	
	public void detachFrom( SensorFragment activity ) {
		radarOverlay.release();
		if ( overlay != null ) overlay.release();
		activity.getActivity().setContentView( originalContent );
	}
	
	// ========================================================================
	// Properties
	// ========================================================================
	public PointOfInterest           selectedPoi   = null;
	public boolean                   hasSort       = false;
	public ArrayList<? extends PointOfInterest> pois = new ArrayList<>();
	public PoiListener               listener;
	private int                      maxRange      = 3000;    
	private int                      maxDistance   = 10000;
	private int                      fovDegrees    = 50;
	public int                       radius        = 100;
	private boolean                  isShown       = true;	
	public RadarDrawer               drawer        = null;

	// ========================================================================
	// Layout properties
	// ========================================================================
	int width;
	public int centerX;
	int height;
	public int centerY;
	private int offset        = 0;
	boolean invertY           = true;
	private int minRange      = 0;
	private int rotation      = 0;
	private int compassSector = 0;	
	private int closestRange  = 0;	

	// ========================================================================
	// Private variables
	// ========================================================================
	private final Handler handler;
	/**
	 * Calls initPoi on every point first, so each displayer is updated once there and again inside
	 * refreshPois.
	 */
	private final Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			for ( final PointOfInterest b : pois ) {
				initPoi(b);
			}
			
			try {
				refreshPois();
			} catch ( final Exception e ) {
				AnimUtils.logDebug( "Unable to update POI data location." );
			}
		}
	};
	
	private boolean isAttached = false;
	private boolean isLocked = false;
	private final Display display;
	private final SensorFragment activity;
	private boolean isRunning = false;
	private final String  label;
	private ItemCache sensor    = null;   
	final float density;
	private final int   poiLimit;

	private final double degToRad = 0.017453292519943295; 
	/**
	 * Field initialisers run in order, so fovDegrees is already 50; integer division gives 25, and
	 * tan(25 degrees) is about 0.4663.
	 */
	private final double halfFovTan = Math.tan( (fovDegrees/2) * degToRad ); // used to scale
	
	private int threshold = 80;
	private boolean isUpdating = false;
	private boolean isScaled = true; // should POIs be scaled
	private RadarOverlayView radarOverlay = null;
	private BackgroundView overlay        = null;
	private View originalContent;

	public boolean isEnabled = true;
	private boolean isStarted = false;
	private boolean isPaused = false;
	
	// ========================================================================
	// Protected methods
	// ========================================================================
	private void refreshPois() {
		try {
			for ( final PointOfInterest b : pois ) {
				b.displayer.update();
			}
			computePositions();
		} catch ( final Exception e ) {
			AnimUtils.logError( e );
		}
	}
	
	private void computePositions() {
		// With azimuth fixed at 0, cosTheta is 1, sinTheta is 0 and the reference point is 0, 0,
		// so the rotations below leave projectedX and projectedY unchanged.
		final           double  azimuth   = 0;
  		final           double  theta     = azimuth;
  		final           double  cosTheta  = Math.cos( Math.toRadians( theta    ) );
  		final           double  sinTheta  = Math.sin( Math.toRadians( theta    ) );
  		final           double dx0       =          0 * cosTheta - 0 * sinTheta;
  		final           double dy0       =          0 * sinTheta + 0 * cosTheta;
  		final           int x0           = (int)dx0;
  		final           int y0           = (int)dy0;
          // Starting at 1 lets only points with screenX below 1, inside the half field of view,
          // become the candidate; the smallest wins, and ties keep the earlier point.
          double          distanceToBeat   = 1;
          PointOfInterest  candidate        = null;
          
		for ( final PointOfInterest poi : pois ) {
			// Points at or beyond maxRange 3000 are hidden and skip projection, so they keep their
			// old screen values.
			if ( poi.distance < maxRange ) {
				projectPoi( poi, x0, cosTheta, sinTheta );
				applyScale( poi );
				
 			    final int dy      = (int)(poi.projectedX * sinTheta + poi.projectedY * cosTheta);

			    // A positive dy counts as in front and displayable; a dy of 0 or below counts as
			    // behind.
			    if ( dy > y0 ) {
			    	poi.beforeOrBehind = 0;
			    } else {
			    	poi.beforeOrBehind = 1;
			    }
				
 			    if ( poi.beforeOrBehind == 0 ) {
 			    	poi.isDisplayable = true;
 			    } else {
 			    	poi.isDisplayable = false;
 			    }
			    
			    if ( poi.isDisplayable && poi.screenX < distanceToBeat ) {
			    	distanceToBeat = poi.screenX;
			    	candidate      = poi;
			    }
			} else {
				poi.isDisplayable = false;
			}
		}
		
		// Auto-selection happens only until selectPoi sets hasSort, and the candidate is also
		// passed to the drawer.
		if ( ! hasSort && candidate != null ) {
			selectedPoi = candidate;
			if ( drawer != null ) {
				drawer.select( selectedPoi );
			}
		}
		
		// if no POI is selected yet, fall back to the last one
		if ( selectedPoi == null && pois.size() != 0 ) selectedPoi = pois.get(pois.size()-1);

	}
	
	private void projectPoi( final PointOfInterest poi, final int x0, final double cosTheta, final double sinTheta ) {
		// screenX is the sideways offset dd over the forward distance scaled by tan 25 degrees, as
		// a fraction of half the screen width. For distance 500 and dd 100, the forward distance
		// is about 489.9 and screenX is about 0.438; dd 300 gives 400 and about 1.61, off screen.
		// If dd exceeds distance, the square root is NaN, so screenX never passes the candidate
		// test.
		final int dx = (int)(poi.projectedX * cosTheta - poi.projectedY * sinTheta);
		final int dd = Math.abs( dx - x0 );
		
		final double  dist = Math.sqrt( poi.distance*poi.distance-dd*dd );
		
		poi.screenX = dd / ( halfFovTan * dist );
		// A dx of zero counts as left.
		if ( dx > x0 ) {
			poi.leftOrRight = 1;
		} else {
			poi.leftOrRight = 0;
		}
	}
	
	private void applyScale( final PointOfInterest poi ) {
		if ( isScaled ) {
			poi.screenY     = (float)( poi.distance / (double)maxRange );
		}
	}
	
	int getPoiX( final PointOfInterest poi ) {
		// With centerX 960, a screenX of 0.5 maps to 480 on the left or 1440 on the right.
		return (int)(poi.leftOrRight == 0 ?
				centerX - poi.screenX * centerX :
				centerX + poi.screenX * centerX );
	}
	
	int getPoiY(final PointOfInterest poi ) {
		// screenY is distance over maxRange, so 1500 gives 0.5; with invertY and centerY 500 that
		// point is drawn at 750, so farther points sit lower.
		return ( isScaled ? (int)(invertY ? centerY + (centerY * poi.screenY) : centerY - (centerY * poi.screenY)) : centerY );
	}
	
	private void initPoi( final PointOfInterest poi ) {
		poi.createGUI( activity );
	    poi.displayer.update();
	}
	
	public void showToast( final PointOfInterest poi ) {
		Toast toast = Toast.makeText( activity.getActivity(), poi.getLockText( activity.getActivity() ), Toast.LENGTH_LONG );
		toast.show();
	}
	
	public void refresh() {
		if ( ! drawer.isRefreshing ) {
			drawer.refresh();
		}
	}
	
	public void selectPoi( final PointOfInterest poi ) {
		// Sets hasSort, so computePositions stops replacing the user's choice.
		if ( drawer != null ) drawer.selectedPoi = poi;
		selectedPoi = poi;
		hasSort = true;
		showToast(poi);
	}

	public void start() {
		// Guarded so startRadar runs only on the first call.
		if ( ! isStarted ) {
		    activity.startRadar();
			isStarted = true;
		}
	}
}
