package app.ui

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Where stream work runs (a scheduler): [execute] runs a task now on this provider's thread(s),
 * [schedule] runs it after a delay.
 */
abstract class ConfigProvider : Executor {

    abstract fun schedule(task: Runnable, delay: Long, unit: TimeUnit)

    /** Lets callers write `ServiceLocator.quaternary()` for the provider itself. */
    operator fun invoke(): ConfigProvider = this
}
