package app.ui

import androidx.annotation.AnimRes
import com.cic_prod.epasal.R

/**
 * The four animations of a fragment transaction: entering, leaving, and the two played when the
 * back stack is popped.
 */
class FragmentAnimations(
    @AnimRes val enter: Int,
    @AnimRes val exit: Int,
    @AnimRes val popEnter: Int,
    @AnimRes val popExit: Int,
) {
    companion object {
        /** Screens fade in and out; going back slides the previous screen in. */
        @JvmStatic
        fun standard(): FragmentAnimations =
            FragmentAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.re_slide_fade_in_close, R.anim.re_slide_fade_out_close)
    }
}
