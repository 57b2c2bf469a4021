/*
 * Keeps app-wide preference state in a single shared object. createInstance resets AppPrefs and
 * publishes a new object through getInstance, while initialize also resets AppPrefs but returns an
 * object that getInstance does not see. The logged-in profile is read from AppSession, and typed
 * preference reads go to PreferenceStore. setSettings stores the current ConfigState and posts a
 * SettingsChangedEvent on the activity bus, so listeners learn of each change.
 */
package app.ui;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public final class AppPreferences extends AppSettings {
    /**
     * Set only by createInstance, so it stays null until that has run.
     */
    private static AppPreferences instance;
    private boolean enabled = false;
    private ConfigState settings;
    private EnrolmentStatus listener = null;

    private AppPreferences() {
    }

    @Deprecated
    public static AppPreferences getInstance() {
        return instance;
    }

    public static AppPreferences createInstance() {
        AnimUtils.logVerbose("BADPreferences - createInstance");
        AppPrefs.reset();
        AppPreferences appPreferences = new AppPreferences();
        instance = appPreferences;
        return appPreferences;
    }

    public static AppPreferences initialize(Context context) {
        AppPrefs.reset();
        return new AppPreferences();
    }

    public boolean isEnabled() {
        return false;
    }

    /**
     * True while a user's profile is loaded.
     */
    public boolean isConnected() {
        return getSession() != null;
    }

    /**
     * The stored value for key, read with the given type, or defaultValue when none is stored.
     */
    @SuppressWarnings("unchecked")
    public <T> T getPreference(String key, TypeToken<?> type, T defaultValue) {
        // The raw TypeToken and Serializable casts pass the call straight through. A
        // non-Serializable defaultValue throws ClassCastException here.
        return (T) PreferenceStore.getObject(key, (TypeToken) type, (Serializable) defaultValue);
    }

    public UserProfile getSession() {
        return AppSession.getConfig();
    }

    public ConfigState getSettings() {
        return this.settings;
    }

    public void setSettings(ConfigState settings) {
        this.settings = settings;
        // The event is posted after the field is assigned, so handlers that call getSettings see
        // the new value. A null settings value is posted as well.
        ActivityEventBus.getBus().post(new SettingsChangedEvent(settings));
    }

    public Boolean getSettingsFlag() {
        ConfigState configState = this.settings;
        // With no settings set, the result is null rather than false, so callers get three
        // possible states.
        if (configState != null) {
            return Boolean.valueOf(configState.getFourthFlag());
        }
        return null;
    }

    public static final class SettingsChangedEvent {
        private final ConfigState settings;

        public SettingsChangedEvent(ConfigState settings) {
            this.settings = settings;
        }
    }
}
