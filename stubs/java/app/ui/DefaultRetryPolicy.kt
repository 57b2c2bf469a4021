// Replaces the HTTP library's retry policy: a call whose connection fails is tried again, up to
// maxRetries more times, waiting delay between tries; an OkHttp interceptor does the retrying.
package app.ui

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class DefaultRetryPolicy(private val maxRetries: Int, private val delay: Long, private val unit: TimeUnit) {

    /** The interceptor that applies this policy. */
    fun interceptor(): Interceptor = Interceptor { chain ->
        var attempt = 0
        var response: Response? = null
        while (response == null) {
            try {
                response = chain.proceed(chain.request())
            } catch (e: IOException) {
                if (attempt >= maxRetries || chain.call().isCanceled()) throw e
                attempt++
                Thread.sleep(unit.toMillis(delay))
            }
        }
        response
    }
}
