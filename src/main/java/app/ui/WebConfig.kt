package app.ui

/**
 * Settings for the in-app web pages, installed once at start: the [UrlOpener] used to fetch
 * pages.
 */
class WebConfig private constructor(val urlOpener: UrlOpener?) {

    class Builder {
        private var listener: UrlOpener? = null

        fun setListener(listener: UrlOpener): Builder {
            this.listener = listener
            return this
        }

        fun build(): WebConfig = WebConfig(listener)
    }
}
