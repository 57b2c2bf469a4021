package app.ui

import android.content.Context

/**
 * Security pushes for operations made on the website: they are confirmed on this device like the
 * app's own, through the same notification.
 */
object WebsiteConfirmationNotifier {

    class Sender(context: Context) : MobileConfirmationNotifier(context)
}
