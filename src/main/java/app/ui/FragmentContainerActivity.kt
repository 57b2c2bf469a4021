package app.ui

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Screen holding one fragment of class [fragmentClass] in the layout [layout], as
 * [SingleFragmentActivity5] does, with the layout's toolbar as action bar and the title of
 * [getScreenTitle] when a subclass gives one.
 */
open class FragmentContainerActivity(
    layout: Int = R.layout.re_activity_layout_single_fragment,
    fragmentClass: Class<out Fragment>? = null,
    title: ((SingleFragmentActivity5) -> CharSequence?)? = null
) : SingleFragmentActivity5(layout, fragmentClass, title) {

    /** Title replacing the one of the title provider; null keeps that one. */
    open fun getScreenTitle(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar)?.takeIf { supportActionBar == null }?.let { setSupportActionBar(it) }
        getScreenTitle()?.let { title = it }
    }
}
