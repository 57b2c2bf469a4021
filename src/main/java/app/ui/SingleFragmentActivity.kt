package app.ui

import androidx.fragment.app.Fragment

/**
 * Implementation of [FragmentContainerActivity] - ease to create an [Activity]
 */
open class SingleFragmentActivity(
    fragment: Class<out Fragment>? = null,
    title: ((SingleFragmentActivity5) -> CharSequence?)? = null,
    layout: Int = R.layout.re_activity_layout_single_fragment
) : FragmentContainerActivity(layout, fragment, title)
