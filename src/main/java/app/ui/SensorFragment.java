/*
 * Abstract fragment that reads texts, colors and drawables by fixed index from a typed array
 * resource. While resumed it forces landscape and registers orientation and accelerometer
 * listeners. It also attaches a PoiRadar and observes a LocationTracker; onPause undoes each of
 * these. onCreate must run before onResume because the radar is created there, and onPause relies
 * on the sensor manager set in onResume.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

/**
 * Fragment listening to the orientation and accelerometer sensors. Its texts, colors and
 * drawables are read by index from the typed array given by {@link #getStyleableResId()}.
 */
@Deprecated
public abstract class SensorFragment extends AppFragment implements SensorEventListener, LocationTracker.LocationObserver, PoiListener, DialogListener {
    private SensorManager sensorManager;
    private PoiRadar motionController;
    private LocationTracker orientationHelper;
    private boolean sensorsEnabled = false;
    private ChoiceDialog promptDialog;
    /**
     * Copied into the radar's radius on every resume.
     */
    private int sensitivity = 100;

    /**
     * @return the id of the typed array resource holding this fragment's attributes
     */
    public abstract int getStyleableResId();

    /**
     * Indices in the typed array: 1 to 5 are texts, 6 to 9 colors, 10 to 12 drawables, 16 to 19
     * tinted drawables, 20 to 22 accent, separator and highlight colors, and 23 the footer text.
     */
    public String getPrimaryText() {
        return getStringAttribute(1);
    }

    public String getSecondaryText() {
        return getStringAttribute(2);
    }

    public String getTertiaryText() {
        return getStringAttribute(3);
    }

    public String getQuaternaryText() {
        return getStringAttribute(4);
    }

    public String getQuinaryText() {
        return getStringAttribute(5);
    }

    public int getPrimaryColor() {
        return getColorAttribute(6);
    }

    public int getSecondaryColor() {
        return getColorAttribute(7);
    }

    public int getTertiaryColor() {
        return getColorAttribute(8);
    }

    public int getQuaternaryColor() {
        return getColorAttribute(9);
    }

    public Drawable getPrimaryDrawable() {
        return getDrawableAttribute(10);
    }

    public Drawable getSecondaryDrawable() {
        return getDrawableAttribute(11);
    }

    public Drawable getTertiaryDrawable() {
        return getDrawableAttribute(12);
    }

    public Drawable getPrimaryTintedDrawable() {
        // Tinted drawables are tinted with the accent color at index 20.
        return getTintedDrawableAttribute(16);
    }

    public Drawable getSecondaryTintedDrawable() {
        return getTintedDrawableAttribute(17);
    }

    public Drawable getTertiaryTintedDrawable() {
        return getTintedDrawableAttribute(18);
    }

    public Drawable getQuaternaryTintedDrawable() {
        return getTintedDrawableAttribute(19);
    }

    public int getAccentColor() {
        return getColorAttribute(20);
    }

    public int getSeparatorColor() {
        return getColorAttribute(21);
    }

    public int getHighlightColor() {
        return getColorAttribute(22);
    }

    public String getFooterText() {
        return getStringAttribute(23);
    }

    private String getStringAttribute(int id) {
        // Every getter obtains and recycles the array again, so each call reloads the resource;
        // getString gives null where the index has no value.
        TypedArray ta = getSafeResources().obtainTypedArray(getStyleableResId());
        String string = ta.getString(id);
        ta.recycle();
        return string;
    }

    private Drawable getTintedDrawableAttribute(int id) {
        Drawable drawable = getDrawableAttribute(id);
        if (drawable != null) {
            // mutate keeps the tint from reaching other users of the same drawable's shared state;
            // SRC_ATOP paints the color over the drawable's opaque pixels.
            drawable.mutate().setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    private Drawable getDrawableAttribute(int id) {
        TypedArray ta = getSafeResources().obtainTypedArray(getStyleableResId());
        Drawable drawable = ta.getDrawable(id);
        ta.recycle();
        return drawable;
    }

    private int getColorAttribute(int id) {
        TypedArray ta = getSafeResources().obtainTypedArray(getStyleableResId());
        // A missing color falls back to 0, which is fully transparent.
        int color = ta.getColor(id, 0);
        ta.recycle();
        return color;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        motionController = new PoiRadar(this, this, CheckableScreen.ResultForwarder.Companion.getInstance(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tracker is fetched for the current host on each resume, since the host may differ
        // after recreation.
        orientationHelper = LocationTracker.getInstance(getHostActivity());
        motionController.attachTo(this);
        motionController.radius = sensitivity;
        registerSensors();
        orientationHelper.addObserver(this);
        // Landscape is held only between resume and pause; onPause resets it to unspecified.
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering listeners
        motionController.detachFrom(this);
        orientationHelper.removeObserver(this);
        // sensorManager is assigned in registerSensors during onResume, so a pause without an
        // earlier resume would fail here.
        sensorManager.unregisterListener(this);
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void registerSensors() {
        sensorManager = (SensorManager) getHostActivity().getSystemService(Context.SENSOR_SERVICE);
        // Orientation uses the UI delay and the accelerometer the slower normal delay; both report
        // to this fragment.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void showPromptDialog() {
        // The footer text becomes the question and this fragment becomes the choice listener. The
        // dialog can't be cancelled, so the user must pick an answer.
        promptDialog = createPromptDialog(getFooterText(), this);
        promptDialog.setCancelable(false);
    }

    /**
     * Starts the radar by drawing its points as they are now.
     */
    public void startRadar() {
        motionController.refresh();
    }

    public abstract String getDefaultMessage();
}
