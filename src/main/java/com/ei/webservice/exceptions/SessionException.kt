package com.ei.webservice.exceptions

/**
 * The call needs an active session and there is none, or the server ended it.
 */
class SessionException : WebServiceException("No active session")
