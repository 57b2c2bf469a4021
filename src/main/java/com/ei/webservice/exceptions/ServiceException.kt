package com.ei.webservice.exceptions

/**
 * The server answered with the error [returnCode] and its [message].
 */
class ServiceException(val returnCode: Int, message: String?) : WebServiceException(message)
