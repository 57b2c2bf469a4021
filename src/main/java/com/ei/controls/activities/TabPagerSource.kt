/*
 * Serves pages from a ReTab list to TabPagerAdapter: the page count is the list size, each page is
 * a fragment instantiated by class name with the tab's args against the host activity, and each
 * title is the tab's tag. A null list gives zero pages.
 */
package com.ei.controls.activities

import androidx.fragment.app.Fragment
import app.ui.TabPagerAdapter

class TabPagerSource(
    tabs: ArrayList<ReTabsFragmentActivity.ReTab>?,
    host: ReTabsFragmentActivity
) : TabPagerAdapter.PageSource {

    private val tabs: ArrayList<ReTabsFragmentActivity.ReTab>?
    private val host: ReTabsFragmentActivity

    override fun getPageCount() = tabs?.size ?: 0

    override fun getPageFragment(position: Int): Fragment {
        val tab = tabs?.get(position)
        return Fragment.instantiate(
            host,
            tab?.fragmentClass?.name ?: "",
            tab?.args
        )
    }

    override fun getPageTitle2(position: Int): String {
        return tabs?.get(position)?.tag ?: ""
    }

    init {
        this.tabs = tabs
        this.host = host
    }
}
