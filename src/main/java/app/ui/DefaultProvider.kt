package app.ui

import android.os.Handler
import android.os.Looper
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * The main-thread provider: work is posted to the UI thread's looper (run at once when already
 * on it).
 */
object DefaultProvider {

    private val mainThread: ConfigProvider by lazy {
        val handler = Handler(Looper.getMainLooper())
        Schedulers.from(Executor { command ->
            if (Looper.myLooper() == Looper.getMainLooper()) command.run() else handler.post(command)
        })
    }

    @JvmStatic
    fun quaternaryDefault(): ConfigProvider = mainThread
}
