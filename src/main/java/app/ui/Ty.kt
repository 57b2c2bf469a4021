package app.ui

/**
 * String helper used on user ids.
 */
object Ty {

    /** [value] with each point character replaced by [replacement]. */
    @JvmStatic
    fun Aux(value: String, replacement: String): String = value.replace(".", replacement)
}
