package app.ui

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The default worker providers: [primaryDefault] for computation (one thread per core),
 * [secondaryDefault] for blocking I/O (grows as needed), [tertiaryDefault] a single thread that
 * runs tasks in order.
 */
object ProviderDefaults {

    private class PoolProvider(private val pool: ScheduledExecutorService) : ConfigProvider() {
        override fun execute(command: Runnable) {
            pool.execute(command)
        }

        override fun schedule(task: Runnable, delay: Long, unit: TimeUnit) {
            pool.schedule(task, delay, unit)
        }
    }

    private val computation: ConfigProvider by lazy {
        PoolProvider(Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors()))
    }
    private val io: ConfigProvider by lazy {
        PoolProvider(Executors.newScheduledThreadPool(4))
    }
    private val single: ConfigProvider by lazy {
        PoolProvider(Executors.newSingleThreadScheduledExecutor())
    }

    @JvmStatic
    fun primaryDefault(): ConfigProvider = computation

    @JvmStatic
    fun secondaryDefault(): ConfigProvider = io

    @JvmStatic
    fun tertiaryDefault(): ConfigProvider = single
}
