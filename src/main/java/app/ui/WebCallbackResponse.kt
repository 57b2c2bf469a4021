package app.ui

/** Response of the web-callback schedule service: the callback options and opening days. */
class WebCallbackResponse : ResponseWrapper<WebCallback>() {

    var webCallback: WebCallback
        get() = objects
        set(value) {
            objects = value
        }

    /** The same callback options, under the name the schedule filter reads. */
    val data: WebCallback
        get() = objects
}
