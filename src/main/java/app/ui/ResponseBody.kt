package app.ui

import java.io.Serializable

/** A service response that carries only its status. */
class ResponseBody : Serializable {
    var status: ResponseStatus? = null
}
