/*
 * Offers an initialize hook that takes a Context; its body does nothing.
 */
package app.ui

import android.content.Context

object Bootstrap {
    fun initialize(context: Context) {
    }
}
