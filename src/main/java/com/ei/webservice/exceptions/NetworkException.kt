package com.ei.webservice.exceptions

/**
 * The device has no network connectivity.
 */
class NetworkException(message: String?, cause: Throwable?) : WebServiceException(message, cause)
