package app.ui

import android.content.Context

/**
 * Last start-up step of [BaseApplication.onCreate]; an application may return its own from
 * createInitializer(), or null to skip it.
 */
open class AppInitializer {
    open fun initialize(context: Context) = Bootstrap.initialize(context)
}
