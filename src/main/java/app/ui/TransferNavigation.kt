package app.ui

import android.content.Intent

/** Opens the transfer hub feature. */
class TransferNavigation : FeatureRouter() {
    fun intentFor(): Intent = createIntent(LinkScheme.HUB_TRANSFER, null)
}
