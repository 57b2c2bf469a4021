/*
 * Supplies the fixed table of named icons that IconLoader reads. Each entry pairs a lookup name
 * with a drawable resource and a theme color attribute. The object implements Function0, so
 * calling IconMapFactory() builds a new list and keys it by label. IconLoader calls it once per
 * loader through lazy. associateBy keeps the last entry when two labels are equal, so a duplicate
 * name would silently hide the earlier entry.
 */
package app.ui

/**
 * Used as a function value, so IconMapFactory() runs invoke without creating an instance.
 */
object IconMapFactory : Function0<Map<String, CardStyleSpec>> {
    /**
     * A new list and map are built on every call; only the lazy cache in IconLoader avoids
     * rebuilding them.
     */
    override fun invoke(): Map<String, CardStyleSpec> {
        val iterable = listOf(
            CardStyleSpec("ic_timer", R.drawable.spid_ic_pending, ThemeAttrs.ColorAttrs.timerTint),
            CardStyleSpec("ic_check", R.drawable.spid_ic_check, ThemeAttrs.ColorAttrs.checkTint),
            CardStyleSpec("ic_error", R.drawable.spid_ic_error, ThemeAttrs.ColorAttrs.errorTint),
            CardStyleSpec("ic_unlock_unsecure", R.drawable.spid_ic_lock_open, ThemeAttrs.ColorAttrs.unlockUnsecureTint),
            CardStyleSpec("ic_lock_secure", R.drawable.spid_ic_lock_outline, ThemeAttrs.ColorAttrs.lockSecureTint),
            CardStyleSpec("re_ic_confirmation_success", R.drawable.spid_ic_success, ThemeAttrs.ColorAttrs.confirmationSuccessTint),
            CardStyleSpec("re_ic_confirmation_failure", R.drawable.spid_ic_failure, ThemeAttrs.ColorAttrs.confirmationFailureTint),
            CardStyleSpec("ic_check_circle", R.drawable.spid_ic_check_circle, ThemeAttrs.ColorAttrs.checkCircleTint),
            CardStyleSpec("ic_person_two_circle", R.drawable.spid_ic_person_two_circle, ThemeAttrs.ColorAttrs.personTwoCircleTint),
            CardStyleSpec("ic_computer_phone", R.drawable.spid_ic_computer_phone, ThemeAttrs.ColorAttrs.computerPhoneTint),
            CardStyleSpec("ic_pencil", R.drawable.spid_ic_pencil, ThemeAttrs.ColorAttrs.pencilTint),
            CardStyleSpec("ic_badge", R.drawable.spid_ic_badge, ThemeAttrs.ColorAttrs.badgeTint),
            CardStyleSpec("ic_contactless", R.drawable.spid_ic_contactless, ThemeAttrs.ColorAttrs.contactlessTint),
            CardStyleSpec("ic_security", R.drawable.spid_ic_security, ThemeAttrs.ColorAttrs.securityTint),
            CardStyleSpec("ic_document", R.drawable.spid_ic_document, ThemeAttrs.ColorAttrs.documentTint),
            CardStyleSpec("ic_euro", R.drawable.spid_ic_euro, ThemeAttrs.ColorAttrs.euroTint),
            CardStyleSpec("ic_gift", R.drawable.spid_ic_gift, ThemeAttrs.ColorAttrs.giftTint),
            CardStyleSpec("ic_signature_tablet", R.drawable.spid_ic_signature_tablet, ThemeAttrs.ColorAttrs.signatureTabletTint),
            CardStyleSpec("ic_credit_card_hand", R.drawable.spid_ic_credit_card_hand, ThemeAttrs.ColorAttrs.creditCardHandTint),
            CardStyleSpec("ic_account_balance", R.drawable.spid_ic_account_balance, ThemeAttrs.ColorAttrs.accountBalanceTint),
            CardStyleSpec("ic_assessment", R.drawable.spid_ic_assessment, ThemeAttrs.ColorAttrs.assessmentTint),
            CardStyleSpec("ic_credit_card_refresh", R.drawable.spid_ic_credit_card_refresh, ThemeAttrs.ColorAttrs.creditCardRefreshTint),
            CardStyleSpec("ic_payments", R.drawable.spid_ic_payments, ThemeAttrs.ColorAttrs.paymentsTint)
        )
        // The label becomes the map key, so lookups must match it exactly; "ic_euro" finds the
        // entry holding spid_ic_euro, while "IC_EURO" finds nothing.
        return iterable.associateBy { it.label }
    }
}
