/*
 * Exposes Kotlin's array join and list-view helpers as static calls for Java.
 */
package app.ui

/**
 * Small array helpers.
 */
object ArrayUtils {
    @JvmStatic
    fun join(items: Array<String>, separator: String): String = items.joinToString(separator)

    @JvmStatic
    fun <T> asList(items: Array<out T>): List<T> = items.asList()
}
