package app.ui

import java.io.Serializable

/** A response that may carry a notice to show: its [Details] (title and message). */
interface HasDetails {
    val details: Details?

    class Details(val title: String?, val message: String?) : Serializable
}
