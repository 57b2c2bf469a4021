package app.ui

/**
 * The answer of the menu service: the entries of the bottom navigation.
 */
class MenuResponse : BaseResponse() {
    val items: List<MenuItem2>? = null
}
