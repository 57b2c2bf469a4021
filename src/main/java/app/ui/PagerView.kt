package app.ui

import androidx.viewpager.widget.ViewPager

/**
 * Name under which the tab strip refers to the pager whose pages it shows.
 */
typealias PagerView = ViewPager
