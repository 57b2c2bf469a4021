package app.ui

/**
 * Where [PageFetcher] loads its pages from.
 */
interface PageSource {

    /** The page at [path], read when the stream is subscribed. */
    fun load(path: String): Observable<AppLinksConfigurationModel>
}
