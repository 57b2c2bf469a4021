package app.ui

/**
 * A web page to open with a web-service request: its path, how the path is resolved, the HTTP
 * method and the form parameters.
 */
data class WebServiceRequestParams(
        val path: String,
        val linkType: LinkKind,
        val httpMethod: WebServiceRequest.HttpMethod,
        val params: HashMap<String, String>
)
