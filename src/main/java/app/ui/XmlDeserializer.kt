package app.ui

import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler

/**
 * Reads the common part of an XML answer (code_retour, msg_retour) into the holder's response.
 */
object XmlDeserializer {

    /** True when the answer's content type names XML. */
    @JvmStatic
    fun isXmlResponse(headers: Headers?): Boolean =
        headers?.get("Content-Type")?.contains("xml", ignoreCase = true) == true

    /** Parses [source] into a new response of the holder's class, with [headers], and stores it in [holder]. */
    @JvmStatic
    fun <T : ResponseBase> deserialize(holder: ResponseHolder<T>, source: InputSource, headers: Headers?) {
        val response = holder.responseClass.newInstance()
        AccountRepository.parseXml(source, object : DefaultHandler() {
            private val text = StringBuilder()

            override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
                text.setLength(0)
            }

            override fun characters(ch: CharArray, start: Int, length: Int) {
                text.append(ch, start, length)
            }

            override fun endElement(uri: String?, localName: String?, qName: String?) {
                when (if (localName.isNullOrEmpty()) qName else localName) {
                    "code_retour" -> response.returnCode = text.toString().trim().toInt()
                    "msg_retour" -> response.message = text.toString()
                }
            }
        })
        response.headers = headers
        holder.setResponse(response)
    }
}
