package app.ui

import android.content.Intent
import android.os.Bundle

/**
 * Builds the intent opening an in-app link, with extras for the target screen.
 */
class LinkIntentBuilder {

    /** The intent of [link] carrying [extras]; a link with no target gives an empty main intent. */
    fun build(link: LinkScheme, extras: Bundle?): Intent {
        val intent = LinkScheme.buildIntentFor(Res.getContext(), link) ?: Intent(Intent.ACTION_MAIN).setPackage(Res.getContext().packageName)
        extras?.let { intent.putExtras(it) }
        return intent
    }
}
