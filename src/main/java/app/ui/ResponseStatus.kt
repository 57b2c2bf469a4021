package app.ui

import java.io.Serializable

/** The outcome a service reports in its response body. */
class ResponseStatus(private val successful: Boolean) : Serializable {
    fun isSuccessful(): Boolean = successful
}
