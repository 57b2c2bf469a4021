package com.ei.webservice.exceptions

/**
 * The server's answer could not be parsed; [cause] is what the parser threw.
 */
class ParserException(cause: Throwable) : WebServiceException(cause.message, cause)
