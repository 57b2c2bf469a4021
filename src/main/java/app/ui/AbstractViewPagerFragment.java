/*
 * Fragment base that keeps a ViewPager reference, a current page index starting at -1, and a
 * Handler created during onCreate.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

public abstract class AbstractViewPagerFragment extends AppFragment implements PageChangeListener {
    private ViewPager viewPager;
    private int currentPage = -1;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // new Handler() binds to the looper of the calling thread, the main thread during
        // onCreate.
        handler = new Handler();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
