package app.ui

import java.io.Serializable

/** Which kinds of callback the web-callback service offers; null until the response sets it. */
class CallbackModes : Serializable {
    var canPhone: Boolean? = null
    var canVisio3G: Boolean? = null
    var canVisioSkype: Boolean? = null
}
