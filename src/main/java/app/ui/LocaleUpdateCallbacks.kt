/*
 * Reapplies the locale stored in PrefsHelper to every activity on resume, after the base callback,
 * with AppSession::setLocale passed along.
 */
package app.ui

import android.app.Activity

class LocaleUpdateCallbacks : ActivityCallbacks() {
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        applyLocale(activity, PrefsHelper.getLocale(), AppSession::setLocale)
    }
}
