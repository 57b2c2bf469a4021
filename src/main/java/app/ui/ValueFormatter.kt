package app.ui

/**
 * Formatter written as a function of the value and its extra arguments; usable wherever a
 * [ValueFormatter2] is expected. A null value formats to null.
 */
fun interface ValueFormatter : ValueFormatter2 {

    fun format(value: Any, vararg entityName: String): String?

    override fun format2(value: Any?, vararg args: String?): String? =
            value?.let { format(it, *args.filterNotNull().toTypedArray()) }
}
