package app.ui

import android.content.Intent

/** Routes the documents and bank-details (RIB) links to the documents feature. */
class DocumentsRoute : FeatureRouter() {
    fun createIntent(scheme: LinkScheme): Intent = createIntent(scheme, null)

    /** With no scheme, opens documents and bank details together. */
    fun intentFor(scheme: LinkScheme = LinkScheme.DOCUMENTS_AND_RIB): Intent = createIntent(scheme, null)
}
