package app.ui

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object UiThread {
    private val handler = Handler(Looper.getMainLooper())

    /** Runs [block] now when already on the main thread, else posts it there. */
    @JvmStatic
    fun execute(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
