package app.ui;

import android.os.Bundle;

public class FragmentHostActivity extends BaseActivity {
    @Override
    public String getScreenTitle() {
        return new String();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Shows UrlWebFragment on every onCreate, including recreation with a saved bundle.
        showFragment(UrlWebFragment.class, false);
    }

    @Override
    public int getLayoutId() {
        return com.cic_prod.epasal.R.layout.re_activity_layout_single_fragment;
    }
}
