/*
 * Content node that always reports that it requires authentication.
 */
package app.ui

abstract class DismissibleNode(context: String, options: NodeOptions? = null) : ContentNode(context, options) {

    override fun requiresAuth(): Boolean = true

}
