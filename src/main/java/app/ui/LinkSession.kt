package app.ui

import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * One SPID call: sends the request of [link] (its method, URL, parameters and form values) with the
 * app's HTTP client, and hands back the screen the server answered as an [AuthSuccess], or an
 * [AuthError] when the call or the parsing failed.
 */
open class LinkSession(private val link: SpidLink) {

    /** Runs the call when subscribed; emits one result, then completes. */
    fun observable(): Observable<AuthResult> = Observable.create<AuthResult> { emitter ->
        val result = try {
            AuthSuccess(load())
        } catch (e: Exception) {
            AuthError(e)
        }
        emitter.onNext(result)
        emitter.onComplete()
    }

    private fun load(): Any {
        val client = AppContext.instance.buildRequest().okHttpClient
        client.newCall(buildRequest()).execute().use { response ->
            val body = response.body?.string()
            if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code} for ${link.url}")
            // An empty answer carries no screen: the call simply succeeded.
            if (body.isNullOrBlank()) return DefaultResponse()
            return GsonProvider.gson.fromJson(body, FormResult::class.java)
        }
    }

    private fun buildRequest(): Request {
        val url = absoluteUrl()
        val values = link.parameters.orEmpty().mapValues { it.value?.toString() } +
            link.additionalParameters.orEmpty().filter { it.data == null }.associate { it.name to it.value?.toString() }
        val files = link.additionalParameters.orEmpty().filter { it.data != null }
        return if (link.method == WebServiceRequest.HttpMethod.POST || files.isNotEmpty()) {
            Request.Builder().url(url).post(body(values, files)).build()
        } else {
            val builder = url.toHttpUrl().newBuilder()
            values.forEach { (name, value) -> if (value != null) builder.addQueryParameter(name, value) }
            Request.Builder().url(builder.build()).get().build()
        }
    }

    /** Relative links are under the app's web root; others are used as they are. */
    private fun absoluteUrl(): String {
        val url = link.url ?: throw IllegalArgumentException("SPID link without URL")
        return if (link.type == LinkKind.RELATIVE) AppSession.rootUrl.trimEnd('/') + "/" + url.trimStart('/') else url
    }

    private fun body(values: Map<String, String?>, files: List<RequestParameter>): RequestBody {
        if (files.isEmpty()) {
            return FormBody.Builder().apply { values.forEach { (name, value) -> if (value != null) add(name, value) } }.build()
        }
        return MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            values.forEach { (name, value) -> if (value != null) addFormDataPart(name, value) }
            files.forEach { file ->
                val type = (file.contentType?.toString() ?: "application/octet-stream").toMediaType()
                addFormDataPart(file.name, file.filename ?: file.name, file.data.toRequestBody(type))
            }
        }.build()
    }
}
