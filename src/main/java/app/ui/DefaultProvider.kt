package app.ui

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit

/**
 * The main-thread provider: tasks are posted to the UI thread's looper.
 */
object DefaultProvider {

    private val mainThread: ConfigProvider by lazy {
        object : ConfigProvider() {
            private val handler = Handler(Looper.getMainLooper())

            override fun execute(command: Runnable) {
                if (Looper.myLooper() == Looper.getMainLooper()) command.run() else handler.post(command)
            }

            override fun schedule(task: Runnable, delay: Long, unit: TimeUnit) {
                handler.postDelayed(task, unit.toMillis(delay))
            }
        }
    }

    @JvmStatic
    fun quaternaryDefault(): ConfigProvider = mainThread
}
