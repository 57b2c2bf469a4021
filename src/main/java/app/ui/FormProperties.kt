package app.ui

import java.io.Serializable

/**
 * Form settings of a section: whether it can be collapsed (and its initial state), and the name of
 * the form parameter that reports whether it is expanded.
 */
class FormProperties(
    var collapsibleState: CollapsibleState? = null,
    var formParameterName: String? = null,
) : Serializable {

    enum class CollapsibleState { COLLAPSED, EXPANDED }
}
