package app.ui

import com.cic_prod.epasal.R

/**
 * Text forms of the root signs found by [DeviceChecker].
 */
object RootDetailsFormatter {

    /** One line for the security report. */
    fun toReport(details: List<String>): String = "root detected: " + details.joinToString(", ")

    /** The message shown to the user, naming what was found. */
    fun toMessage(details: List<String>): String =
            Res.getString(R.string.re_error_generic_text) + "\n" + details.joinToString("\n")
}
