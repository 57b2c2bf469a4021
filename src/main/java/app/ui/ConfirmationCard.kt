/*
 * Sealed card base: title, optional subtitle, confirmation texts and analytics callback.
 */
package app.ui

sealed class ConfirmationCard(
        var title: String,
        var subtitle: String? = null,
        val deactivationConfirmationTexts: ConfirmationTexts? = null,
        @JvmField val analytics: Function0<Unit>? = null)
