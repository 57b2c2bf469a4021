package app.ui

import io.reactivex.Scheduler

/**
 * Where stream work runs: the providers in [ServiceLocator] are RxJava schedulers.
 */
typealias ConfigProvider = Scheduler

/** Lets callers write `ServiceLocator.quaternary()` for the provider itself. */
operator fun Scheduler.invoke(): Scheduler = this
