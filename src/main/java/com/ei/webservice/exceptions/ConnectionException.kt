package com.ei.webservice.exceptions

/**
 * The call could not reach the server or read its answer.
 */
class ConnectionException(message: String?, cause: Throwable?) : WebServiceException(message, cause)
