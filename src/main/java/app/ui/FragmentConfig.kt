package app.ui

import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * How a fragment is shown: its theme and the animations of the transaction adding or removing it.
 * Put on a fragment class, or built and passed to a transaction helper.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class FragmentConfig(
    @StyleRes val themeRes: Int = 0,
    @AnimRes val enterAnim: Int = R.anim.fade_in,
    @AnimRes val exitAnim: Int = R.anim.fade_out,
    @AnimRes val popEnterAnim: Int = R.anim.fade_in,
    @AnimRes val popExitAnim: Int = R.anim.fade_out,
) {
    companion object {
        /** Applies the configuration declared on [fragment]'s class, or the default one. */
        @JvmStatic
        fun applyDefault(transaction: FragmentTransaction, fragment: Fragment) {
            (fragment.javaClass.getAnnotation(FragmentConfig::class.java) ?: FragmentConfig()).configure(transaction, fragment)
        }
    }
}

/** Argument key of the theme carried by [args]. */
const val FRAGMENT_THEME_RES_ARG = "FragmentConfig.THEME_RES"

/** Sets this configuration's animations on [transaction]. */
fun FragmentConfig.configure(transaction: FragmentTransaction, fragment: Fragment) {
    transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
}

/** Arguments carrying this configuration's theme to the fragment. */
val FragmentConfig.args: Bundle
    get() = Bundle().apply { putInt(FRAGMENT_THEME_RES_ARG, themeRes) }
