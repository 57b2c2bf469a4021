/*
 * Reapplies the locale stored in PrefsHelper to each fragment's context as it resumes, passing
 * AppSession::setLocale to applyLocale.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class LocaleFragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        applyLocale(f.context, PrefsHelper.getLocale(), AppSession::setLocale)
    }
}
