package app.ui

import com.cic_prod.epasal.R

/**
 * Asks the server to secure an operation requested in another app: every entry of [parameters]
 * is sent as a form field (transactionType and transactionLabel name the operation); the answer,
 * read by [SecurityRequestParser], tells how the user confirms it.
 */
class SecuringRequest(parameters: HashMap<String, Any>) : RequestBase(Res.getString(R.string.ws_securing_request)) {

    init {
        parameters.forEach { (key, value) -> addParameter(key, value) }
    }

    override fun createResponseHandler(): BaseXmlParser<out ResponseWrapper<*>> = SecurityRequestParser()
}
