package app.ui

import android.view.View
import androidx.fragment.app.Fragment

/** Whether a child fragment of class [fragmentClass] is added and not hidden. */
fun Fragment.isFragmentShown(fragmentClass: Class<out Fragment>): Boolean =
    isAdded && childFragmentManager.fragments.any { fragmentClass.isInstance(it) && it.isAdded && !it.isHidden }

/** Runs [block] with the id of this fragment's view, once it has a view with an id. */
fun Fragment.withContainerId(block: (Int) -> Unit) {
    view?.id?.takeIf { it != View.NO_ID }?.let(block)
}

/** Shows [fragment] as a child in [containerId], with the animations of [config] when given. */
fun Fragment.showFragment(fragment: Fragment, containerId: Int, config: FragmentConfig? = null) {
    childFragmentManager.beginTransaction().apply {
        config?.let { setCustomAnimations(it.enterAnim, it.exitAnim, it.popEnterAnim, it.popExitAnim) }
        replace(containerId, fragment)
    }.commitAllowingStateLoss()
}

/** Removes this fragment from its manager. */
fun Fragment.removeFragment() = FragmentUtils.removeFragment(this)
