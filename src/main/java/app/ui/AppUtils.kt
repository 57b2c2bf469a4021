package app.ui

import android.content.Context
import android.content.Intent

/**
 * Small helpers of the service and login menus.
 */
object AppUtils {

    /** Puts [update] in place of the first item matching [predicate]; nothing happens without a match. */
    @JvmStatic
    fun <T> replaceWhere(items: MutableList<T>, update: T, predicate: (T) -> Boolean) {
        val index = items.indexOfFirst(predicate)
        if (index >= 0) {
            items[index] = update
        }
    }

    /** The account to continue with: the first saved one, or null when none is saved. */
    @JvmStatic
    fun <T> currentAccount(accounts: List<T>?): T? = accounts?.firstOrNull()

    /** Starts the intent when both the context and the intent are there. */
    @JvmStatic
    fun startIntent(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            context.startActivity(intent)
        }
    }

    /** Runs [block] only when both values are non-null. */
    @JvmStatic
    fun <A : Any, B : Any> ifBothPresent(first: A?, second: B?, block: (A, B) -> Unit) {
        if (first != null && second != null) {
            block(first, second)
        }
    }
}
