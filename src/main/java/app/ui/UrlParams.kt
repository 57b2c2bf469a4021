package app.ui

/**
 * Extra query parameters to add to pages opened in a custom tab or a WebView, registered for a
 * URL prefix or for a server link id, separately for each [BrowserType].
 */
object UrlParams {

    private val byUrl = HashMap<BrowserType, LinkedHashMap<String, Map<String, String>>>()
    private val byLinkId = HashMap<BrowserType, HashMap<String, Map<String, String>>>()

    /** Registers [params] for every URL starting with [urlPrefix] opened in [type]. */
    @JvmStatic
    @Synchronized
    fun register(urlPrefix: String, type: BrowserType, params: Map<String, String>) {
        byUrl.getOrPut(type) { LinkedHashMap() }[urlPrefix] = HashMap(params)
    }

    /** Registers [params] for the pages of the server link [linkId] opened in [type]. */
    @JvmStatic
    @Synchronized
    fun registerForLinkId(linkId: String, type: BrowserType, params: Map<String, String>) {
        byLinkId.getOrPut(type) { HashMap() }[linkId] = HashMap(params)
    }

    /** The parameters of the longest registered prefix of [url]; null when none matches. */
    @JvmStatic
    @Synchronized
    fun getParams(url: String, type: BrowserType): Map<String, String>? =
        byUrl[type]?.entries?.filter { url.startsWith(it.key) }?.maxByOrNull { it.key.length }?.value

    @JvmStatic
    @Synchronized
    fun getParamsByLinkId(linkId: String, type: BrowserType): Map<String, String>? = byLinkId[type]?.get(linkId)
}
