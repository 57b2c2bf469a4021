/*
 * Shows a locked toggle that reflects whether fingerprint is the current sign-in method; turning
 * it off resets that method and shows a disabled description.
 */
package app.ui

import android.content.Context

class DeactivatedSettingItem(context: Context) : ToggleItem(
    context.getString(R.string.settings_biometric_disabled),
    null,
    ConfirmationTexts(
        context.getString(R.string.splash_biometric_title),
        context.getString(R.string.splash_biometric_description),
        context.getString(R.string.cancel),
        context.getString(R.string.ok)
    )
) {

    private val deactivatedSubtitle =
        context.getString(R.string.settings_biometric_disabled_description)

    /**
     * Runs after deactivatedSubtitle is set because initializers run in declaration order; placed
     * earlier it would read null.
     */
    init {
        subtitle = currentSubtitle()
    }

    override fun isOpen(): Boolean = BiometricHelper.isCurrentMethodFingerprint()

    /**
     * Only the off transition acts; true is ignored, so fingerprint cannot be enabled from here.
     */
    override fun setActive(value: Boolean) {
        if (!value) {
            BiometricHelper.resetSignInMethod()
            subtitle = currentSubtitle()
        }
    }

    override fun isActive(): Boolean = isOpen()

    override fun isLocked(): Boolean = true

    private fun currentSubtitle() = if (isOpen()) {
        null
    } else {
        deactivatedSubtitle
    }

}
