package app.ui

import android.content.Context

/**
 * The running application's context, for code with no context of its own.
 */
object App {
    @JvmStatic
    fun getContext(): Context = BaseApplication.getContext()
}
