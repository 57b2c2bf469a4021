/*
 * Base for detail screens that uses the detail layout and refreshes the elements container through
 * AccountRepository after each element change.
 */
package app.ui

import com.cic_prod.epasal.R

abstract class DetailFragment: ElementFragment() {

    override val layoutRes: Int = R.layout.re_detail_layout

    override fun onElementsChanged() {
        super.onElementsChanged()
        AccountRepository.refresh(elementsContainer())
    }
}
