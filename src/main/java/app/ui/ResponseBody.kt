package app.ui

import java.io.Serializable

/** A service response that carries only its status. */
class ResponseBody : ResponseBase(), Serializable {
    var status: ResponseStatus? = null
}
