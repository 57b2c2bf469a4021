/*
 * Collects named values in insertion order and puts them into the template only when build runs. A
 * later put of the same key overwrites the earlier value, and a null value removes the key. Every
 * put-style method calls put, and every companion factory calls the constructor. The resource
 * factories read the template text through the application context. toString, format() and send
 * all go through build.
 */
package app.ui

/**
 * Fills the `{name}` placeholders of a template with named values; placeholders without a value
 * stay as written.
 */
class StringFormatter(private val template: CharSequence) {
    private val values = LinkedHashMap<String, String>()

    /**
     * The value is stored as its toString text at put time, so later changes to a mutable object
     * do not reach the output.
     */
    fun put(key: String, value: Any?): StringFormatter = apply { if (value == null) values.remove(key) else values[key] = value.toString() }

    fun putValue(key: String, value: Any?): StringFormatter = put(key, value)

    fun putText(key: String, value: CharSequence?): StringFormatter = put(key, value)

    fun putInt(key: String, value: Int): StringFormatter = put(key, value)

    fun putNumber(key: String, value: Number): StringFormatter = put(key, value)

    fun append(key: String, value: Any?): StringFormatter = put(key, value)

    fun arg(key: String, value: Any?): StringFormatter = put(key, value)

    fun with(key: String, value: CharSequence?): StringFormatter = put(key, value)

    fun withArg(key: String, value: Any?): StringFormatter = put(key, value)

    fun replace(key: String, value: Any?): StringFormatter = put(key, value)

    fun format(key: String, value: Any?): StringFormatter = put(key, value)

    fun format(): String = build()

    fun build(): String {
        var text = template.toString()
        // Keys are replaced one by one, in insertion order, on text that earlier keys have already
        // changed. With template "{a}", putting a="{b}" and then b="x" gives "x". Putting b first
        // and then a leaves "{b}".
        for ((key, value) in values) text = text.replace("{$key}", value)
        return text
    }

    override fun toString(): String = build()

    /** Reports the built message to the crash reports as an error. */
    fun send() = CrashReporter.log(build(), LogLevel.ERROR)

    companion object {
        // Resource factories read the text once, when the formatter is created.
        private fun text(resId: Int): String = BaseApplication.getContext().getString(resId)

        @JvmStatic fun of(template: CharSequence): StringFormatter = StringFormatter(template)
        @JvmStatic fun of(resId: Int): StringFormatter = StringFormatter(text(resId))
        @JvmStatic fun from(template: CharSequence): StringFormatter = StringFormatter(template)
        @JvmStatic fun fromText(template: CharSequence): StringFormatter = StringFormatter(template)
        @JvmStatic fun from(resId: Int): StringFormatter = StringFormatter(text(resId))
        @JvmStatic fun create(template: CharSequence): StringFormatter = StringFormatter(template)
        @JvmStatic fun create(resId: Int): StringFormatter = StringFormatter(text(resId))
        @JvmStatic fun start(template: CharSequence): StringFormatter = StringFormatter(template)
        @JvmStatic fun format(resId: Int): StringFormatter = StringFormatter(text(resId))
        @JvmStatic fun ofResource(resId: Int): StringFormatter = StringFormatter(text(resId))
        @JvmStatic fun fromResource(resId: Int): StringFormatter = StringFormatter(text(resId))
        @JvmStatic fun forRes(resId: Int): StringFormatter = StringFormatter(text(resId))
        @JvmStatic fun forResource(resId: Int): StringFormatter = StringFormatter(text(resId))
    }
}
