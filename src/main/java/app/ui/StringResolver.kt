/*
 * Contract for turning a string resource id into text, with a second resource id as fallback.
 */
package app.ui

import androidx.annotation.StringRes

interface StringResolver {
    fun resolve(@StringRes resId: Int, @StringRes default: Int):String
}
