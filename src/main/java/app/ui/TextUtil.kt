package app.ui

/** Small text checks for request parameters. */
object TextUtil {

    /** True for null, empty or whitespace-only text. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()
}

/** True for empty or whitespace-only text. */
fun CharSequence.isBlankText(): Boolean = TextUtil.isBlank(this)
