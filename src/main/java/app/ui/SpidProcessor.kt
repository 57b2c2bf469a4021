package app.ui

/**
 * A step run on every SPID view once it is received, before it is shown.
 */
interface SpidProcessor {
    fun process(config: AppConfig)
}
