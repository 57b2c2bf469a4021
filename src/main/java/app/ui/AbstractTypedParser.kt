package app.ui

import org.xml.sax.helpers.DefaultHandler

/**
 * SAX handler whose document carries a JSON answer as its text: the text of the whole document
 * is collected and, at its end, handed to [parse], which builds the result of [entityClass].
 */
abstract class AbstractTypedParser<T> : DefaultHandler() {

    abstract val entityClass: Class<T>

    private val text = StringBuilder()
    private var result: T? = null

    /** The parsed answer; fails when the document held none. */
    fun result(): T = result ?: throw IllegalStateException("No ${entityClass.simpleName} parsed")

    protected fun setResult(value: T?) {
        result = value
    }

    /** Builds the result from the JSON text of the document. */
    protected abstract fun parse(json: String)

    override fun startDocument() {
        text.setLength(0)
        result = null
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        text.append(ch, start, length)
    }

    override fun endDocument() {
        parse(text.toString().trim())
    }
}
