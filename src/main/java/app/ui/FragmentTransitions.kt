package app.ui

import androidx.transition.ChangeBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.TransitionSet

/**
 * Transitions used when one fragment replaces another.
 */
object FragmentTransitions {

    /** Shared elements move and resize while the rest fades. */
    fun shared(): TransitionSet = TransitionSet()
            .setOrdering(TransitionSet.ORDERING_TOGETHER)
            .addTransition(ChangeBounds())
            .addTransition(ChangeTransform())
            .addTransition(ChangeImageTransform())

    /** A plain cross-fade. */
    fun standard(): TransitionSet = TransitionSet()
            .setOrdering(TransitionSet.ORDERING_TOGETHER)
            .addTransition(Fade())
}
