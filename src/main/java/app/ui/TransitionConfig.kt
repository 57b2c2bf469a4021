/*
 * Provides shared-element transition settings: four resource ids bundled into TransitionIds, and a
 * transition set that animates bounds and transforms.
 */
package app.ui

import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet

class TransitionConfig {
    companion object TransitionFactory {
        fun getTransitionIds() = TransitionIds(
            R.id.transition_shared_element_icon,
            R.id.transition_shared_element_title,
            R.id.transition_shared_element_section_title,
            R.id.transition_shared_element_next
        )

        fun createTransitionSet() : TransitionSet {
            val set = TransitionSet()
            // ORDERING_TOGETHER runs ChangeBounds and ChangeTransform in parallel, not one after
            // the other.
            set.ordering = TransitionSet.ORDERING_TOGETHER
            set.addTransition(ChangeBounds())
            set.addTransition(ChangeTransform())
            return set
        }
    }
}
