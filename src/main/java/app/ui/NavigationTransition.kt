/*
 * Pairs an enter and an exit animation resource for each navigation transition; DEFAULT holds no
 * resource, and NavigationStack.pushFlow assigns the others to content items.
 */
package app.ui

import com.cic_prod.epasal.R

enum class NavigationTransition (val animationIn: Int, val animationOut: Int) {
    DEFAULT(0, 0),
    MODAL_START(R.anim.slide_in_up, R.anim.no_animation),
    MODAL_FINISH(R.anim.no_animation, R.anim.slide_out_down),
    MODAL_ADD(R.anim.scale_up_center, R.anim.scale_down_center),
    MODAL_PREVIOUS(R.anim.scale_down_reveal, R.anim.scale_up_reveal),
    REPLACE(R.anim.fade_in_base, R.anim.fade_out_base)
}
