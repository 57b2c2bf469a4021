/*
 * Supplies the concrete hooks a fragment-hosting activity base asks for: the shared AppSettings
 * object, the single-fragment layout, a loading fragment and a disconnect info dialog. The loading
 * fragment and the dialog are built from string resources and lisa layouts. Every other hook here
 * returns null, 0 or false, so permission handling, a home intent, a title, session state and the
 * remaining dialogs only exist where a subclass overrides them.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.cic_prod.epasal.R;
import com.ei.preferences.NullPreferencesException;

import java.util.ArrayList;

public abstract class BaseSpidActivity extends FragmentHostActivity3 {
    /**
     * Returns the AppSettings singleton cast to the caller's type T. The cast is unchecked, so
     * asking for an incompatible subtype fails with a ClassCastException at the caller's
     * assignment, not here. A null singleton fails the instanceof test and leads to
     * NullPreferencesException instead of a null return.
     */
    @Override
    public <T extends AppSettings> T getPreferences() throws NullPreferencesException {
        AppSettings appSettings = AppSettings.Companion.getInstance();
        if (!(appSettings instanceof AppSettings)) {
            appSettings = null;
        }
        if (appSettings != null) {
            return (T) appSettings;
        }
        throw new NullPreferencesException();
    }

    /**
     * Passes the context, intent and permission list through Preconditions.checkNotNull, but not
     * the bundle, then returns null, so no bypass intent pair is produced.
     */
    @Override
    public Pair<Intent, Bundle> createBypassIntent(Context context, Intent intent, Bundle bundle, ArrayList<PermissionInfo> arrayList) {
        Preconditions.checkNotNull(context, "");
        Preconditions.checkNotNull(intent, "");
        Preconditions.checkNotNull(arrayList, "");
        return null;
    }

    @Override
    public Intent createPermissionIntent(Context context, ArrayList<PermissionInfo> arrayList) {
        Preconditions.checkNotNull(context, "");
        Preconditions.checkNotNull(arrayList, "");
        return null;
    }

    @Override
    public Intent createHomeIntent() {
        return null;
    }

    @Override
    public BaseLoadingFragment createNavigationSource() {
        // The loading fragment takes its text from a string resource and its layout from
        // lisa_dialog_loading.
        return BaseLoadingFragment.factory.create((CharSequence) getString(2131887931), R.layout.lisa_dialog_loading);
    }

    @Override
    public int getPermissionRequestCode() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public boolean isSessionActive() {
        return false;
    }

    @Override
    public String getErrorMessage(Throwable th) {
        Preconditions.checkNotNull(th, "");
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lisa_activity_layout_single_fragment;
    }

    @Override
    public Intent createIntentForCloseDrawer() {
        return null;
    }

    @Override
    public InfoDialog createDisconnectListener() {
        // The empty string fills the second text argument between the two resource strings; the
        // dialog layout is lisa_dialog_info.
        return InfoDialog.factory.create((CharSequence) getString(2131887900), (CharSequence) "", (CharSequence) getString(2131887906), R.layout.lisa_dialog_info);
    }

    @Override
    public InfoDialog createServiceListener() {
        return null;
    }

    @Override
    public ChoiceDialog createStateLoader() {
        return null;
    }

    @Override
    public LegacyProgressDialog createSessionState() {
        return null;
    }
}
