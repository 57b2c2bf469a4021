package app.ui

import java.io.IOException

/**
 * Loads a page from the app's web root with the app's HTTP client: the answer to a GET of the path
 * is the JSON of an app links configuration.
 */
class DefaultPageSource : PageSource {

    /** Emits the page at [path] once, or fails with the transport or HTTP error. */
    override fun load(path: String): Observable<AppLinksConfigurationModel> = Observable.fromCallable {
        val url = AppSession.rootUrl.trimEnd('/') + "/" + path.trimStart('/')
        val request = okhttp3.Request.Builder().url(url).get().build()
        AppContext.instance.buildRequest().okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            GsonProvider.gson.fromJson(response.body?.string(), AppLinksConfigurationModel::class.java)
                ?: throw IOException("Empty answer for $url")
        }
    }
}
