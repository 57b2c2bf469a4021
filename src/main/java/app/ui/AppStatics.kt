package app.ui

import android.content.Context

/** Process-wide handles for code outside any screen. */
object AppStatics {
    /** The application context. */
    @JvmStatic
    val primaryResources: Context
        get() = BaseApplication.getContext()
}
