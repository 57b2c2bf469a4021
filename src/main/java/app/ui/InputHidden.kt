package app.ui

import java.io.Serializable

/**
 * Hidden key/value pair the server asks to send back with the next request.
 */
class InputHidden : Serializable {
    var key: String? = null
    var value: String? = null
}
