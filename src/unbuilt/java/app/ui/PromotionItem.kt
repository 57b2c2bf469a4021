package app.ui

import java.io.Serializable

/**
 * A link offered in the start-up notice: the host it points to and the link itself.
 */
class PromotionItem(val host: String, val link: SpidLink) : Serializable
