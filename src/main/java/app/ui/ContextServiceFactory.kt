package app.ui

import android.content.Context

/** Creates the list item of services for the given context. */
interface ContextServiceFactory {
    fun createService(context: Context): ListItem
}
