/*
 * Hosts a SpidUrlFragment, rebuilt from the launching intent's extras when it has any and in its
 * default form otherwise, both on first creation and whenever a new intent arrives.
 * createCustomSpidAction builds the menu entry that opens this screen.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

@ActivityMarker
public class CustomSpidUrlActivity extends BaseActivity {
    @Override
    public String getScreenTitle() {
        return getString(com.cic_prod.epasal.R.string.re_nav_custom_spid_url);
    }

    @Override
    public int getLayoutId() {
        return com.cic_prod.epasal.R.layout.activity_layout_single_fragment;
    }

    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            replaceFragment(SpidUrlFragment.withArguments(new IntentArguments(extras)), false);
        } else {
            replaceFragment(SpidUrlFragment.newInstance(), false);
        }
    }

    public static MenuItem2 createCustomSpidAction() {
        BaseApplication.getContext();
        MenuItem2 menuItem2 = new MenuItem2("Open custom SPID URL", null, null, "local://" + BaseApplication.getInstance().getResources().getResourceEntryName(com.cic_prod.epasal.R.drawable.ic_adb), null, MenuItemType.ENTRY, null, null, null);
        Intent intent = new Intent(BaseApplication.getContext(), CustomSpidUrlActivity.class);
        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so a running instance is brought
        // forward and receives onNewIntent instead of a new copy starting.
        intent.addFlags(131072);
        intent.putExtra("EXTRA_KEEP_SESSION", true);
        menuItem2.setIntent(intent);
        return menuItem2;
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handleIntent(getIntent());
    }
}
