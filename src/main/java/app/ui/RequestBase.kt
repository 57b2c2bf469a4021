package app.ui

import java.io.Serializable

/**
 * Base of the XML web-service requests: a POST form to a path under the session root URL whose
 * answer is read by the SAX parser the subclass gives in [createResponseHandler].
 */
abstract class RequestBase(url: String) : ContentNode(url) {

    /** Adds a form parameter. */
    fun put(key: String, value: Serializable?) = addParameter(key, value)

    override fun getResponse(): ResponseParser<*> = getResult()

    /** The parser of the answer; the handler must also be a [ResponseParser]. */
    open fun getResult(): ResponseParser<*> = createResponseHandler() as ResponseParser<*>

    abstract fun createResponseHandler(): BaseXmlParser<*>
}
