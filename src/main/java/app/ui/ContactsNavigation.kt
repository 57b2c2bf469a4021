package app.ui

import android.content.Intent
import android.os.Bundle

/** Opens the contact (beneficiary) management feature. */
class ContactsNavigation : FeatureRouter() {
    fun intentFor(extras: Bundle? = null): Intent = createIntent(LinkScheme.MANAGE_CONTACTS, extras)
}
