/*
 * Sets up a ViewPager fragment as its own page-change listener and as many offscreen pages as
 * getPageLimit returns. After the activity is recreated, a saved list of fragment classes is read
 * back under the key listFrag.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public abstract class TabPagerFragment extends AbstractViewPagerFragment  implements ViewPager.OnPageChangeListener,
View.OnClickListener {

    private int pageLimit = 100;

    /**
     * Holds classes for fragments
     */
    private ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<>(3);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the initial empty list with whatever the bundle holds, which is null when
            // the key is absent.
            fragmentClasses = (ArrayList<Class<? extends Fragment>>) savedInstanceState.getSerializable("listFrag");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setOnPageChangeListener keeps a single listener, so this replaces any one set earlier;
        // the pager exists only after super.onViewCreated.
        getViewPager().setOnPageChangeListener(this);
        getViewPager().setOffscreenPageLimit(getPageLimit());
    }

    /**
     * Define the number of page kept into memory. Default is 3.
     * @return The pageLimit used for this application.
     */
    protected int getPageLimit() {
        // Subclasses override this value; onViewCreated passes it to setOffscreenPageLimit.
        return 3;
    }

}
