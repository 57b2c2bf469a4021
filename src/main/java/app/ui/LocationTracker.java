/*
 * Process-wide location source that registers with the platform LocationManager for GPS and
 * network updates and passes each accepted fix on to a list of observers. The first observer to
 * join starts the platform updates, and the list becoming empty in removeObserver stops them.
 * Incoming fixes go through updateLastLocation, which keeps one preferred recent fix in
 * lastLocation, and isFresh drops fixes older than maxLocationAgeMs. A provider counts as
 * available only with both its permission and a provider object from the manager.
 */
package app.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class LocationTracker implements LocationListener {
    /**
     * Created lazily by getInstance; isFresh also reads it to find the age limit.
     */
    private static LocationTracker instance;
    private boolean hasGpsProvider;
    private boolean hasNetworkProvider;
    private Location lastLocation;
    private LocationManager locationManager;
    /**
     * Maximum fix age in milliseconds, 300000 (five minutes), assigned only in the constructor.
     */
    private int maxLocationAgeMs;
    private ArrayList<LocationObserver> observers;

    public interface LocationObserver {
        void onLocationUpdated(Location location);

        void onProviderDisabled2(String str);

        void onProviderEnabled2(String str);

        void onStatusChanged2(String str, int i, Bundle bundle);
    }

    /**
     * Providers are checked at once with the given context; if permissions are missing at that
     * point, requestUpdates checks again when the first observer arrives.
     */
    protected LocationTracker(Context context) {
        this.observers = new ArrayList<>();
        this.locationManager = null;
        this.hasGpsProvider = false;
        this.hasNetworkProvider = false;
        this.maxLocationAgeMs = 300000;
        this.lastLocation = null;
        this.locationManager = (LocationManager) context.getSystemService("location");
        checkProviders(context);
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the same
     * tracker and ignore their argument.
     */
    public static LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }
        return instance;
    }

    /**
     * Zero interval and zero distance ask the manager for updates as often as it delivers them.
     */
    public void addObserver(LocationObserver locationObserver) {
        requestUpdates(locationObserver, 0L, 0.0f);
    }

    /**
     * Adding an observer already in the list does nothing. j and f are the minimum time in
     * milliseconds and the minimum distance in meters handed to requestLocationUpdates; only the
     * first observer's values take effect, because later observers do not register again. A new
     * observer is sent the current fresh fix straight away, if there is one.
     */
    public void requestUpdates(LocationObserver locationObserver, long j, float f) {
        if (this.observers.contains(locationObserver)) {
            return;
        }
        // Location updates are only requested when the first observer registers.
        if (this.observers.isEmpty()) {
            if (!this.hasGpsProvider && !this.hasNetworkProvider) {
                AnimUtils.logDebug("init providers");
                // An observer that is itself a Context is used for the permission checks;
                // otherwise the application context is used.
                if (locationObserver instanceof Context) {
                    checkProviders((Context) locationObserver);
                } else {
                    checkProviders(BaseApplication.getContext());
                }
            }
            if (this.hasGpsProvider) {
                AnimUtils.logDebug("request GPS location");
                this.locationManager.requestLocationUpdates("gps", j, f, this);
            }
            if (this.hasNetworkProvider) {
                AnimUtils.logDebug("request network location");
                this.locationManager.requestLocationUpdates("network", j, f, this);
            }
        }
        this.observers.add(locationObserver);
        // getLastLocation may query the manager's last known fixes, so a new observer can get a
        // fix before the first platform callback.
        Location lastLocation = getLastLocation();
        if (lastLocation != null) {
            AnimUtils.logDebug("Last location - latitude: " + lastLocation.getLatitude() + " longitude: " + lastLocation.getLongitude() + " accuracy: " + lastLocation.getAccuracy());
            locationObserver.onLocationUpdated(lastLocation);
        }
    }

    public void removeObserver(LocationObserver locationObserver) {
        AnimUtils.logDebug("Removing observer ".concat(String.valueOf(locationObserver)));
        this.observers.remove(locationObserver);
        // Removing an observer that was never added still stops updates when the list ends up
        // empty.
        if (this.observers.isEmpty() && this.locationManager != null) {
            this.locationManager.removeUpdates(this);
            AnimUtils.logDebug("No more observers, stop updates");
        }
    }

    protected void checkProviders(Context context) {
        // checkSelfPermission returns 0 when the permission is granted. GPS needs
        // ACCESS_FINE_LOCATION and network needs ACCESS_COARSE_LOCATION, each together with a
        // non-null provider from the manager.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0 || this.locationManager.getProvider("gps") == null) {
            this.hasGpsProvider = false;
            AnimUtils.logInfo("GPS provider not found Or no Permission");
        } else {
            this.hasGpsProvider = true;
            AnimUtils.logInfo("Found GPS provider");
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0 || this.locationManager.getProvider("network") == null) {
            this.hasNetworkProvider = false;
            AnimUtils.logInfo("Network provider not found Or no Permission");
            return;
        }
        this.hasNetworkProvider = true;
        AnimUtils.logInfo("Found Network provider");
    }

    public Location getLastLocation() {
        return fetchLastLocation(true);
    }

    /**
     * With z false, only the cached fix is returned, after it is dropped if stale. With z true and
     * nothing cached, the network last known fix is forced in first, and the GPS fix is then
     * offered against it under updateLastLocation's rules. A result that is still stale is cleared
     * before returning.
     */
    protected Location fetchLastLocation(boolean z) {
        Location location = this.lastLocation;
        if (location != null && !isFresh(location)) {
            this.lastLocation = null;
        }
        if (z && this.lastLocation == null) {
            if (this.hasNetworkProvider) {
                updateLastLocation(this.locationManager.getLastKnownLocation("network"), true);
            }
            if (this.hasGpsProvider) {
                offerLocation(this.locationManager.getLastKnownLocation("gps"));
            }
            if (this.lastLocation != null && !isFresh(this.lastLocation)) {
                this.lastLocation = null;
            }
        }
        return this.lastLocation;
    }

    private Location offerLocation(Location location) {
        return updateLastLocation(location, false);
    }

    // With force set the location is taken as is; otherwise newer fixes win, and among fresh
    // ones GPS or more accurate fixes are preferred.
    protected Location updateLastLocation(Location location, boolean z) {
        if (z) {
            this.lastLocation = location;
        } else if (location != null) {
            Location location2 = this.lastLocation;
            if (location2 == null) {
                this.lastLocation = location;
            } else if (!isFresh(location2)) {
                if (isNewer(location, this.lastLocation)) {
                    this.lastLocation = location;
                } else if (isGpsLocation(this.lastLocation)) {
                    this.lastLocation = null;
                }
            } else if (isNewer(location, this.lastLocation)) {
                // When both fixes report accuracy, a GPS fix always wins. A non-GPS fix wins when
                // the current one is not GPS and the new one is under 40 m, or when it is more
                // accurate. Example: current network at 60 m and new network at 35 m, it is
                // replaced; current GPS at 10 m and new network at 35 m, it is kept.
                if (this.lastLocation.hasAccuracy() && location.hasAccuracy()) {
                    if (isGpsLocation(location)) {
                        this.lastLocation = location;
                    } else if ((!isGpsLocation(this.lastLocation) && location.getAccuracy() < 40.0f) || location.getAccuracy() < this.lastLocation.getAccuracy()) {
                        this.lastLocation = location;
                    }
                } else if (location.hasAccuracy()) {
                    this.lastLocation = location;
                }
            }
        }
        return this.lastLocation;
    }

    public static boolean isGpsLocation(Location location) {
        return "gps".equals(location.getProvider());
    }

    /**
     * Equal timestamps count as newer, so a fix taken at the same time can replace the current
     * one.
     */
    public static boolean isNewer(Location location, Location location2) {
        return location.getTime() >= location2.getTime();
    }

    @Override // android.location.LocationListener
    public void onStatusChanged(String str, int i, Bundle bundle) {
        // Status 2 is LocationProvider.AVAILABLE; the provider is registered again only while
        // observers are listening.
        if (!this.observers.isEmpty() && i == 2) {
            this.locationManager.requestLocationUpdates(str, 0L, 0.0f, this);
        }
        for (LocationObserver locationObserver : this.observers) {
            locationObserver.onStatusChanged2(str, i, bundle);
        }
    }

    @Override // android.location.LocationListener
    public void onLocationChanged(Location location) {
        synchronized (this) {
            // Only the cached fix is read here, with no query to the manager. A fix with the same
            // latitude and longitude as the cached one returns early and notifies no one.
            Location fetchLastLocation = fetchLastLocation(false);
            if (fetchLastLocation != null) {
                AnimUtils.logDebug("Last location - latitude: " + fetchLastLocation.getLatitude() + " longitude: " + fetchLastLocation.getLongitude() + " accuracy: " + fetchLastLocation.getAccuracy());
                if (fetchLastLocation.getLatitude() == location.getLatitude() && fetchLastLocation.getLongitude() == location.getLongitude()) {
                    AnimUtils.logDebug("Last location == new location : abort");
                    return;
                }
            }
            if (location != null) {
                AnimUtils.logDebug("New location - latitude: " + location.getLatitude() + " longitude: " + location.getLongitude() + " accuracy: " + location.getAccuracy());
            }
            // Observers are told only when updateLastLocation adopted this exact Location object.
            if (offerLocation(location) == location) {
                AnimUtils.logWarning("EILocationChanged: onLocationChanged: notify observer");
                synchronized (this) {
                    for (LocationObserver locationObserver : this.observers) {
                        locationObserver.onLocationUpdated(location);
                    }
                }
            }
        }
    }

    @Override // android.location.LocationListener
    public void onProviderEnabled(String str) {
        // The re-enabled provider is registered again only while observers exist.
        if (!this.observers.isEmpty()) {
            this.locationManager.requestLocationUpdates(str, 0L, 0.0f, this);
        }
        for (LocationObserver locationObserver : this.observers) {
            locationObserver.onProviderEnabled2(str);
        }
    }

    @Override // android.location.LocationListener
    public void onProviderDisabled(String str) {
        for (LocationObserver locationObserver : this.observers) {
            locationObserver.onProviderDisabled2(str);
        }
    }

    public static boolean isFresh(Location location) {
        LocationTracker locationTracker = instance;
        // Compares Bundles.ageMs of the fix time with the limit, and uses 300000 ms when no
        // tracker has been created yet, the same as the default.
        return Bundles.ageMs(location.getTime()) <= (locationTracker == null ? 300000 : locationTracker.maxLocationAgeMs);
    }
}
