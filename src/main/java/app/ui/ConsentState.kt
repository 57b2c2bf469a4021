package app.ui

/**
 * Analytics consent types: the tracker's privacy mode, the consent handed to the analytics
 * modules with each command, and the log sink of the analytics code.
 */
class ConsentState {

    /** Privacy mode of the analytics tracker. */
    enum class TrackerConfig {
        OPTIN,
        OPTOUT,
        EXEMPT,
    }

    /** The consent in force when an analytics command is dispatched. */
    class Consent(val config: TrackerConfig)

    interface LogSink {
        fun debug(message: String)

        fun info(message: String)

        fun trace(message: String, throwable: Throwable?)

        fun warnOnce(message: String, throwable: Throwable?)
    }
}
