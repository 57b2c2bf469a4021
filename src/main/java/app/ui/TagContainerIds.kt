/*
 * Groups the upper and lower tag container view ids in one int array for shared lookup.
 */
package app.ui

import com.cic_prod.epasal.R

object TagContainerIds {
    val tagContainerIds = intArrayOf(R.id.upper_tag_container, R.id.lower_tag_container)
}
