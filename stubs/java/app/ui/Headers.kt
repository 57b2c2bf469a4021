// The readable name the app gives the HTTP library's header list: OkHttp's Headers.
package app.ui

typealias Headers = okhttp3.Headers
