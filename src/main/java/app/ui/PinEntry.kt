/*
 * Pairs a hostname with a pin that Gson reads from clear_pin. clearPin adds a missing "sha256/"
 * prefix, so "abc" becomes "sha256/abc", and a null pin stays null.
 */
package app.ui

import com.google.gson.annotations.SerializedName

class PinEntry(
    val hostname: String? = null,
    @field:SerializedName("clear_pin" //warning don't change for gson
    ) private var rawClearPin: String? = null
) {
    val clearPin: String?
        get() = if (rawClearPin?.startsWith("sha256/") == false)
            "sha256/" + rawClearPin
        else
            rawClearPin
}
