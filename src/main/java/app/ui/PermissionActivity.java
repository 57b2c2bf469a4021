/*
 * Hosts a PermissionFragment built from three extras: the intent to resume, its options bundle and
 * the list of needed permissions. The createIntent overloads fill those extras; the two-argument
 * overload sets only the permission list, so the fragment then receives null for the intent and
 * options. When the intent carries the one-time-preferences key, missing preferences are
 * initialized fresh instead of failing.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ei.preferences.NullPreferencesException;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity {
    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return com.cic_prod.epasal.R.layout.activity_layout_single_fragment;
    }

    @Override
    public AppPreferences loadPreferences() throws NullPreferencesException {
        // Only the key's presence counts; its value is never read.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("com.e_i.bad.controls.activities.BADPermissionActivity.ALLOW_CREATE_ONE_TIME_PREFERENCES")) {
            try {
                return super.loadPreferences();
            } catch (NullPreferencesException e) {
                return AppPreferences.initialize(this);
            }
        } else {
            return super.loadPreferences();
        }
    }

    @Override
    public AppSettings loadSettings() throws NullPreferencesException {
        // Settings are served by the same preferences object, with the same fallback.
        return loadPreferences();
    }

    public static Intent createIntent(Context context, Intent intent, Bundle bundle, ArrayList<PermissionInfo> arrayList) {
        Intent intent2 = new Intent(context, PermissionActivity.class);
        intent2.putExtra("com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT", intent);
        intent2.putExtra("com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS", bundle);
        intent2.putExtra("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION", arrayList);
        return intent2;
    }

    public static Intent createIntent(Context context, ArrayList<PermissionInfo> arrayList) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION", arrayList);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // A saved bundle means the system restores the fragment itself, so adding it again would
        // duplicate it.
        if (bundle == null) {
            // getExtras() must be non-null here; both createIntent overloads put at least the
            // permission list.
            showFragment(PermissionFragment.class, PermissionFragment.newBundle((Intent) getIntent().getExtras().getParcelable("com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT"), getIntent().getExtras().getBundle("com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS"), (ArrayList) getIntent().getExtras().getSerializable("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION")), false);
        }
    }

    @Override
    public boolean consumesBackPress() {
        // The current fragment must be an AppFragment; if it handles the back press, the activity
        // consumes it and skips its default handling.
        if (((AppFragment) getCurrentFragment()).handleBackPressed()) {
            return true;
        }
        return super.consumesBackPress();
    }
}
