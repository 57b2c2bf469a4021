/*
 * Form item that inflates a container and nests fragment inside it under hostFragment on every
 * call to inflate.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

class FragmentHolderView(private val hostFragment: Fragment,
                         var fragment: Fragment,
                         private val holderId: Int = R.id.holder) : FormItem2(R.layout.re_element_single_fragment_layout) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.inflate(inflater, parent)

        // A custom holderId replaces the container's default id before attaching, so the fragment
        // is added to the view with that id.
        if (holderId != R.id.holder) {
            val holder = view.findViewById<View>(R.id.holder)
            (holder as ViewGroup).setId(holderId)
        }

        FragmentUtils.addNestedFragment(hostFragment, fragment, holderId, false)
        return view
    }
}
