package app.ui

/**
 * Web service response object
 */
open class ResponseWrapper<T : Any>: WebServiceResponse {

    // result code
    var returnCode: Int = -1

    // human readable message
    var returnMessage: String? = null

    var headers : Headers? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var objects: T
}
