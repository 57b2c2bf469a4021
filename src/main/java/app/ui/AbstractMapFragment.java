/*
 * Hosts a MapView that is built once per fragment instance and re-attached to each newly inflated
 * layout. The map gets its camera from getCameraPosition and reports readiness to this fragment
 * through getMapAsync. Every forwarded lifecycle call is guarded by a null check on the map view:
 * resume, pause, destroy, low memory and state saving. The map's own state is nested in the
 * fragment bundle under MAP_INSTANCE_STATE and handed back to MapView.onCreate when the view is
 * first built. Location updates are requested from LocationTracker on resume when enabled, and the
 * observer is removed on every pause.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cic_prod.epasal.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public abstract class AbstractMapFragment extends AppFragment
        implements
        LocationTracker.LocationObserver,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        OnMapReadyCallback {
    private MapView mapView = null;

    private static LatLng defaultCenter = new LatLng(48.874200, 2.347000);
    /**
     * Two lookup tables between markers and points of interest, one for each direction.
     */
    private HashMap<Marker, PointOfInterest> markerToItem = new HashMap<>();
    private HashMap<PointOfInterest, Marker> itemToMarker = new HashMap<>();
    private ViewGroup mapContainer;
    private final int zoomLevel = 30;

    /**
     * @return layout id to load on fragment view creation
     */
    public abstract int getLayoutId();

    /**
     * If the lookup with the activity throws, for instance before the fragment is attached, a
     * warning is logged and the application context is used instead.
     */
    private LocationTracker getLocationProvider() {
        LocationTracker manager;
        try {
            manager = LocationTracker.getInstance(getActivity());
        } catch (Exception e) {
            Logger2.logWarning("Unable to retrieve location provider. The fragment may have tried to access Activity context without being already attached. Will use app context instead.");
            manager = LocationTracker.getInstance(AppContext.getContext());
        }
        return manager;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * @return the camera position the map view is created with
     */
    public abstract CameraPosition getCameraPosition();

    /**
     * @return value passed along with location update requests. Default value to 30
     */
    public float getZoom() {
        // Passed as the third argument of requestUpdates in onResume.
        return 30f;
    }

    /**
     * @return true if location updates should be requested while the fragment is resumed.
     */
    public boolean isLocationEnabled() {
        return true;
    }

    /**
     * @return the time interval in miliseconds between two consecutive user locations
     */
    public long getLocationInterval() {
        // 5000 ms means one location update roughly every 5 seconds, passed to requestUpdates in
        // onResume.
        return 5000L;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init map view
        if (getMapView() == null) {
            // Only the first onCreateView builds the map view; later calls reuse it with its
            // camera and state intact.
            mapView = new MapView(getSafeContext(), new GoogleMapOptions().camera(getCameraPosition()));
            mapView.getMapAsync(this);
            // Passes the nested map bundle saved in onSaveInstanceState, or null on a first start.
            mapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle(MAP_INSTANCE_STATE) : null);
            MapsInitializer.initialize(getActivity());
        }
        //make sure the map view has no parent
        else if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }

        // The layout must contain a ViewGroup with id holder_VG, or the addView calls below fail
        // on null.
        View root = inflater.inflate(getLayoutId(), container, false);
        mapContainer = (ViewGroup) root.findViewById(R.id.holder_VG);

        // put map view under other widgets
        mapContainer.requestTransparentRegion(mapView);
        // The map view is added first, so it sits beneath every child added after it.
        mapContainer.addView(mapView);

        // add a transparent view on top of the map view
        FrameLayout dummy = new FrameLayout(getActivity());
        // A fully transparent FrameLayout, added after the map so it is drawn over the map view.
        dummy.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // MATCH_PARENT in both directions makes the overlay cover the whole container.
        mapContainer.addView(dummy, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so this acts only when an earlier onCreateView on
        // this same instance has already set the container.
        if (mapContainer != null && mapView != null) {
            mapContainer.requestTransparentRegion(mapView);
        } else if (mapContainer != null) {
            mapContainer.requestTransparentRegion(mapContainer);
        }
    }

    private static final String MAP_INSTANCE_STATE = "EIMapFragmentTemplate.mapInstanceState";

    @Override
    public void onResume() {
        // Updates are requested before the map view and the superclass are resumed;
        // getLocationInterval and getZoom are read on every resume.
        if (isLocationEnabled()) {
            getLocationProvider().requestUpdates(this, getLocationInterval(), getZoom());
        }
        if (getMapView() != null) {
            getMapView().onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is removed on every pause, even when isLocationEnabled returned false and
        // no updates were requested.
        getLocationProvider().removeObserver(this);
        if (getMapView() != null) {
            getMapView().onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getMapView() != null) {
            getMapView().onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (getMapView() != null) {
            getMapView().onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map state is written into its own bundle before super, so it is in outState when the
        // base class saves.
        if (getMapView() != null) {
            Bundle mapViewSaveState = new Bundle();
            getMapView().onSaveInstanceState(mapViewSaveState);
            outState.putBundle(MAP_INSTANCE_STATE, mapViewSaveState);
        }
        super.onSaveInstanceState(outState);
    }
}
