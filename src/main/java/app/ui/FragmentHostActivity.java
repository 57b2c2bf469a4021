package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FragmentHostActivity extends BaseActivity {
    @Override
    public String getScreenTitle() {
        return new String();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Shows the fragment its intent names (ActivityLauncher.EXTRA_FRAGMENT_CLASS), else UrlWebFragment, on
        // every onCreate, including recreation with a saved bundle.
        Class<? extends Fragment> fragment = (Class<? extends Fragment>) getIntent().getSerializableExtra(ActivityLauncher.EXTRA_FRAGMENT_CLASS);
        showFragment(fragment != null ? fragment : UrlWebFragment.class, false);
    }

    @Override
    public int getLayoutId() {
        return com.cic_prod.epasal.R.layout.re_activity_layout_single_fragment;
    }
}
