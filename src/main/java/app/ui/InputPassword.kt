package app.ui

import java.io.Serializable

/**
 * Description of the code field the user must fill in (key sent to the server, label, format).
 */
class InputPassword : Serializable {

    enum class InputFormat {
        NUMERIC, ALPHANUMERIC
    }

    var key: String? = null
    var label: String? = null
    var format: InputFormat? = null
    var maxLength: Int? = null
}
