package app.ui;

import androidx.viewpager.widget.ViewPager;

/** Follows the pages of a view pager: scrolling, selection and scroll state. */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
