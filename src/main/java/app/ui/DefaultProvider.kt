package app.ui

import android.os.Handler
import android.os.Looper
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * [mainThread] posts work to the UI thread's looper (run at once when already on it); the
 * quaternary default, that streams subscribe on, is blocking I/O.
 */
object DefaultProvider {

    val mainThread: ConfigProvider by lazy {
        val handler = Handler(Looper.getMainLooper())
        Schedulers.from(Executor { command ->
            if (Looper.myLooper() == Looper.getMainLooper()) command.run() else handler.post(command)
        })
    }

    @JvmStatic
    fun quaternaryDefault(): ConfigProvider = Schedulers.io()
}
