/*
 * Builds HTTP calls through one OkHttp client derived per HttpClient from a single shared
 * transport. Settings are collected in a Builder, frozen into an immutable HttpClient by build,
 * and can be copied back into a Builder by newBuilder to derive a changed client. The transport is
 * created lazily on the first call, so an HttpClient costs nothing until it sends a request.
 * Requests go through newCall or execute, which wraps the OkHttp call in an HttpCall.
 */
package app.ui

import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP client: its request interceptors (cookies, developer tools), timeouts and
 * certificate pins, over an OkHttp client that does the transport.
 */
class HttpClient private constructor(
    private val interceptorList: List<RequestInterceptor>,
    private val connectTimeoutMillis: Long,
    private val readTimeoutMillis: Long,
    private val writeTimeoutMillis: Long,
    private val certificatePinner: CertificatePinner?,
    private val retryPolicy: DefaultRetryPolicy?,
) : Call.Factory {

    /**
     * The read-only list copied at build time; changing a Builder later does not affect it.
     */
    val interceptors: List<RequestInterceptor>
        get() = interceptorList

    /** The transport, with this client's timeouts and pins; all clients share one connection pool and dispatcher. */
    val okHttpClient: OkHttpClient by lazy {
        // The request interceptors are added in list order and the retry interceptor after them,
        // so the retry interceptor sees each request as the others have changed it.
        SHARED_TRANSPORT.newBuilder()
            .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
            .apply { certificatePinner?.let { certificatePinner(it) } }
            .apply { interceptorList.forEach { addInterceptor(it) } }
            .apply { retryPolicy?.let { addInterceptor(it.interceptor()) } }
            .build()
    }

    /**
     * Implementing Call.Factory lets this client be passed wherever OkHttp expects a call factory.
     */
    override fun newCall(request: Request): Call = okHttpClient.newCall(request)

    /** A call that sends [request]. */
    fun execute(request: HttpRequest): HttpCall = XQ(newCall(request.request))

    /** A builder holding this client's settings, to derive a changed copy. */
    fun newBuilder(): Builder = Builder().also {
        // The interceptors are copied into the builder's own list, so editing the builder leaves
        // this client unchanged.
        it.interceptors().addAll(interceptorList)
        // Timeouts are passed in milliseconds, the unit they are stored in, so nothing is rounded.
        it.setConnectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
        it.setReadTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
        it.setWriteTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
        certificatePinner?.let { pinner -> it.setCertificatePinner(pinner) }
        retryPolicy?.let { policy -> it.setRetryPolicy(policy) }
    }

    /**
     * A new builder starts with no interceptors, no pinner, no retry policy and 10-second
     * timeouts.
     */
    class Builder {
        private val interceptors = mutableListOf<RequestInterceptor>()
        private var connectTimeoutMillis = DEFAULT_TIMEOUT_MILLIS
        private var readTimeoutMillis = DEFAULT_TIMEOUT_MILLIS
        private var writeTimeoutMillis = DEFAULT_TIMEOUT_MILLIS
        private var certificatePinner: CertificatePinner? = null
        private var retryPolicy: DefaultRetryPolicy? = null

        /** The interceptors in call order; callers may insert into this list. */
        fun interceptors(): MutableList<RequestInterceptor> = interceptors

        fun addInterceptor(interceptor: RequestInterceptor): Builder = apply { interceptors.add(interceptor) }

        /**
         * TimeUnit.toMillis converts the value; for example, 30 SECONDS is stored as 30000, and
         * values too large for a Long saturate at Long.MAX_VALUE.
         */
        fun setConnectTimeout(timeout: Long, unit: TimeUnit): Builder = apply { connectTimeoutMillis = unit.toMillis(timeout) }

        fun setReadTimeout(timeout: Long, unit: TimeUnit): Builder = apply { readTimeoutMillis = unit.toMillis(timeout) }

        fun setWriteTimeout(timeout: Long, unit: TimeUnit): Builder = apply { writeTimeoutMillis = unit.toMillis(timeout) }

        fun setCertificatePinner(pinner: CertificatePinner): Builder = apply { certificatePinner = pinner }

        fun setRetryPolicy(policy: DefaultRetryPolicy): Builder = apply { retryPolicy = policy }

        /**
         * toList snapshots the interceptors, so one builder can build several clients and later
         * edits do not leak into earlier ones.
         */
        fun build(): HttpClient = HttpClient(
            interceptors.toList(), connectTimeoutMillis, readTimeoutMillis, writeTimeoutMillis, certificatePinner, retryPolicy
        )
    }

    private companion object {
        /**
         * Used for the connect, read and write timeouts alike.
         */
        const val DEFAULT_TIMEOUT_MILLIS = 10_000L

        val SHARED_TRANSPORT = OkHttpClient()
    }
}
