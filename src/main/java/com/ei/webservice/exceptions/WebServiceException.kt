package com.ei.webservice.exceptions

/**
 * Failure of a web-service call, handed to the request's listener.
 */
open class WebServiceException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
