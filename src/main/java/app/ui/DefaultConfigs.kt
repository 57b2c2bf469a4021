package app.ui

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * Schedulers the requests run on.
 */
object DefaultConfigs {

    /** The scheduler for blocking network and disk work. */
    @JvmStatic
    fun ioScheduler(): Scheduler = Schedulers.io()
}
