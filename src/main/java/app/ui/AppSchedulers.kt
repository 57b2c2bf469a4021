package app.ui

/**
 * Schedulers of the app's streams.
 */
object AppSchedulers {

    /** The scheduler that background requests subscribe on. */
    @JvmStatic
    fun background(): ConfigProvider = ServiceLocator.quaternary
}
