package app.ui

import android.content.Context
import android.content.Intent

/**
 * Legal screens that can be opened from onboarding, each with the settings fragment that shows
 * it.
 */
enum class LegalDocument(val fragmentClass: Class<out SettingsBaseFragment>) {
    PRIVACY(PrivacyFragment::class.java);

    companion object {
        @JvmStatic
        fun createIntent(context: Context, document: LegalDocument): Intent =
            SingleFragmentActivity3.createIntent(context, document.fragmentClass)
    }
}
