/*
 * A SAX handler base that gathers element text for subclasses and caches its string form. It also
 * holds the return code and message, plus a start time whose elapsed time is logged at document
 * end.
 */
package app.ui

import org.xml.sax.helpers.DefaultHandler

open class XmlResponseHandler : DefaultHandler() {
    private var buffer: String? = null
    private var stringBuilder: StringBuilder? = null
    @JvmField
    var returnCode: Int = -1
    @JvmField
    var returnMessage: String = ""

    /**
     * Set when the handler is constructed, then passed to elapsedTime in endDocument.
     */
    @JvmField
    var timestamp: Long = System.currentTimeMillis()

    /**
     * Text can arrive in several chunks, so chunks are appended, and the cached string is dropped
     * so it is rebuilt on the next read.
     */
    override fun characters(ch: CharArray, start: Int, length: Int) {
        if (stringBuilder == null)
            stringBuilder = StringBuilder()
        stringBuilder?.run {
            append(ch, start, length)
        }
        buffer = null
    }

    override fun endDocument() {
        Logger2.logInfo("parse response in ${timestamp.elapsedTime()}")
    }

    /**
     * Without a reset, text from successive elements keeps accumulating in one builder.
     */
    protected fun resetBuffer() {
        stringBuilder = null
        buffer = null
    }

    protected fun getBufferedText(): String? {
        // Returns null when no text has been collected since the last reset.
        if (buffer == null && stringBuilder != null)
            buffer = stringBuilder.toString()
        return buffer
    }
}
