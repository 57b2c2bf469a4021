package app.ui

import android.content.Intent

/** Opens the chat feature. */
class ChatNavigation : FeatureRouter() {
    fun intentFor(): Intent = createIntent(LinkScheme.CHAT, null)
}
