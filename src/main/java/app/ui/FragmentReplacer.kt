/*
 * Builds one fragment transaction that puts newF into container, with optional configuration,
 * shared elements and a back-stack entry, and returns it without committing it. The callers commit
 * the transaction. Configuration comes from cfg when it is given; otherwise the default is applied
 * with oldF.
 */
package app.ui

import app.ui.AnimUtils.logInfo
import android.os.Build
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionSet

object FragmentReplacer {

    fun replaceTransaction(
        fm: FragmentManager,
        newF: Fragment,
        addToBackStack: Boolean =
            false,
        @IdRes container: Int,
        oldF: Fragment? = null,
        tag: String? = null,
        cfg: FragmentConfig? = null,
        elements: HashMap<View, String>? = null,
        transition: TransitionSet? = null
    ): FragmentTransaction {
        val t = fm.beginTransaction()

        // With cfg, the fragment now in container also gets cfg's args when it is an AppFragment.
        // The lambda's last statement is an if without else, so run yields Unit and the elvis
        // branch runs only when cfg is null.
        cfg?.run {
            configure(t, newF)
            val oldFrag = fm.findFragmentById(container)
            if (oldFrag != null && oldFrag is AppFragment) {
                oldFrag.setConfig(args)
            }
        } ?: oldF?.apply { FragmentConfig.applyDefault(t, this) }
        // Shared element transitions and pairs are set only below Android Q (API 29); on newer
        // versions both parameters are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (transition != null) {
                newF.sharedElementEnterTransition = transition
                newF.sharedElementReturnTransition = transition
            }
            if (elements != null) for (h in elements) {
                t.addSharedElement(h.key, h.value)
            }
        }
        t.setReorderingAllowed(true)
        // If replace throws, newF is added into container instead, so the transaction still places
        // it.
        try {
            t.replace(container, newF)
            logInfo( "Replacing fragment with $newF")
        } catch (e: Exception) {
            t.add(container, newF)
            logInfo("Adding fragment with $newF")
        }
        // tag becomes the back-stack name and may be null.
        if (addToBackStack) t.addToBackStack(tag)

        return t
    }
}
