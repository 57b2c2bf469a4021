package app.ui

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs work off the caller's stack: on a background thread, or posted to the main thread.
 */
object BackgroundRunner {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor = Executors.newSingleThreadExecutor()

    /** Runs [action] on the background thread. */
    @JvmStatic
    fun run(action: () -> Unit) {
        executor.execute(action)
    }

    /** Posts [action] to the main thread. */
    @JvmStatic
    fun execute(action: () -> Unit) {
        mainHandler.post(action)
    }

    /** Runs [action] after [delayMillis], on the main thread or else on the background thread. */
    @JvmStatic
    fun runDelayed(action: () -> Unit, delayMillis: Long, onMainThread: Boolean) {
        if (onMainThread) {
            mainHandler.postDelayed(action, delayMillis)
        } else {
            mainHandler.postDelayed({ executor.execute(action) }, delayMillis)
        }
    }

    /** Starts [request] with no listener; its result only fills the stream cache. */
    @JvmStatic
    fun launch(request: ReactiveRequest) = StreamCache.subscribe(request)
}
