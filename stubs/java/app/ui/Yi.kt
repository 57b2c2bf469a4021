// Replaces the obfuscated HTTP library's media type class (Yi): a parsed Content-Type value,
// handed to OkHttp as okhttp3.MediaType.
package app.ui

import okhttp3.MediaType.Companion.toMediaTypeOrNull

class Yi private constructor(mediaType: okhttp3.MediaType) : MediaType(mediaType) {

    companion object AUx {
        /** Parses a Content-Type value; null when it isn't one. */
        @JvmStatic
        fun auX(value: String): Yi? = value.toMediaTypeOrNull()?.let(::Yi)

        /** The String form of [auX]. */
        fun String?.toMediaType(): Yi? = this?.let(::auX)
    }
}
