package app.ui

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Feature switches (developer toggles and remote flags, through FeatureToggles) and the
 * accessibility state the screens adapt to: with a screen reader on, the flag-gated accessible
 * layouts are used.
 */
class FeatureFlags {

    fun isEnabled(action: FeatureAction): Boolean = FeatureToggles().isEnabled(action)

    companion object {

        private val accessibilityManager: AccessibilityManager?
            get() = AppContext.getContext()?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

        /** A remote flag, by name. */
        @JvmStatic
        fun isEnabled(name: String): Boolean = FeatureToggles.isEnabled(name)

        /** Whether a confirmed transaction may send the user to its redirect URL (remote flag). */
        @JvmStatic
        fun isRedirectEnabled(): Boolean = isEnabled("TRANSACTION_REDIRECTION")

        /** True while a screen reader is on; the accessible variants of the screens are used then. */
        @JvmStatic
        fun isEnabled(): Boolean = isScreenReaderEnabled()

        @JvmStatic
        fun isAccessibilityEnabled(): Boolean = accessibilityManager?.isEnabled == true

        @JvmStatic
        fun isScreenReaderEnabled(): Boolean = accessibilityManager?.let { it.isEnabled && it.isTouchExplorationEnabled } == true

        /** Amounts are read aloud correctly only without a space after the minus sign or symbol. */
        @JvmStatic
        fun compactPrefixes(): Boolean = isScreenReaderEnabled()

        /** Has accessibility services speak [text]. */
        @JvmStatic
        fun announce(text: CharSequence) {
            val manager = accessibilityManager ?: return
            if (!manager.isEnabled) return
            @Suppress("DEPRECATION")
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(text)
            manager.sendAccessibilityEvent(event)
        }

        /** Records that the dialog under [key] has been shown. */
        @JvmStatic
        fun markShown(key: String) {
            PreferenceStore.putObject(key, true)
        }
    }
}
