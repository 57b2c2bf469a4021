package app.ui

/**
 * Name under which the application code refers to the HTTP interceptor type that
 * CookieInterceptor implements.
 */
typealias RequestInterceptor = okhttp3.Interceptor
