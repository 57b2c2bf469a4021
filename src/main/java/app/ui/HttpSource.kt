package app.ui

import java.net.HttpURLConnection

/**
 * Pages fetched over HTTP.
 */
class HttpSource {
    /** An opened HTTP connection; null when the address was not an HTTP one. */
    class Connection(val connection: HttpURLConnection?) : OpenedUrl
}
