/*
 * Opens a clicked SpidAction's link through the fragment; setDimension reuses the click path with
 * a new View.
 */
package app.ui

import android.view.View
import androidx.fragment.app.Fragment

class FragmentItemBinder(
    private val items: List<SpidAction>,
    private val fragment: Fragment
) : ItemSelectionContract, SizeAware {

    override fun setDimension(i: Int) = onItemClick(View(fragment.context), i)

    /** Nothing to do when the sheet closes. */
    override fun accept(b: BaseDialog) = SizeAware.Config.validate(this, b)

    override fun onItemClick(view: View, i: Int) {
        // Matches the index against hashCode, not list position; no match opens nothing.
        val osRecord = items.firstOrNull { it.hashCode() == i }
        osRecord?.let { LinkNavigator.openLink(it.link, fragment) }
    }
}
