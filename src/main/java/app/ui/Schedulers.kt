package app.ui

/**
 * Short names for the providers in [ServiceLocator].
 */
object Schedulers {

    /** Blocking background work (I/O). */
    @JvmStatic
    fun background(): ConfigProvider = ServiceLocator.quaternary
}
