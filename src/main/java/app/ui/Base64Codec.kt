package app.ui

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Context
import android.util.Base64
import android.view.inputmethod.InputMethodManager

/**
 * Base64 text, masked account numbers (digits around a run of '*' or '•'), colour blending and the
 * soft keyboard.
 */
object Base64Codec {

    private val SPLIT_NUMBER = Regex("^\\s*(\\d[\\d ]*?)\\s*[*\u2022][*\u2022 ]*?\\s*(\\d[\\d ]*?)\\s*$")
    private val TAIL_NUMBER = Regex("^\\s*[*\u2022][*\u2022 ]*?\\s*(\\d[\\d ]*?)\\s*$")
    private val MASKED = Regex("[*\u2022]")

    /** [bytes] as one line of Base64. */
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /** The UTF-8 bytes of [text] as one line of Base64. */
    @JvmStatic
    fun encode(text: String): String = encode(text.toByteArray(Charsets.UTF_8))

    /** True when [text] holds masking characters. */
    @JvmStatic
    fun isMasked(text: CharSequence): Boolean = MASKED.containsMatchIn(text)

    /** True for digits, a mask, then digits, e.g. "1234 **** 5678". */
    @JvmStatic
    fun isSplitNumber(text: CharSequence?): Boolean = text != null && SPLIT_NUMBER.matches(text)

    /** The visible start and end of a split number, or null when [text] is not one. */
    @JvmStatic
    fun splitNumber(text: CharSequence?): List<String>? =
            text?.let { SPLIT_NUMBER.matchEntire(it) }?.let { listOf(it.groupValues[1], it.groupValues[2]) }

    /** True for a mask followed by digits, e.g. "**** 5678". */
    @JvmStatic
    fun isTailNumber(text: CharSequence?): Boolean = text != null && TAIL_NUMBER.matches(text)

    /** The visible end of a tail number, or null when [text] is not one. */
    @JvmStatic
    fun tailNumber(text: CharSequence?): String? = text?.let { TAIL_NUMBER.matchEntire(it) }?.groupValues?.get(1)

    /** The colour at [fraction] of the way from [from] to [to], each channel blended. */
    @JvmStatic
    fun interpolateColor(fraction: Float, from: Int, to: Int): Int = ArgbEvaluator().evaluate(fraction, from, to) as Int

    /** Hides the soft keyboard shown for the activity's focused view. */
    @JvmStatic
    fun dismissKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
