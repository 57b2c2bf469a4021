package app.ui

/**
 * Fetches pages
 *
 */
class PageFetcher(
    private val source: PageSource = DefaultPageSource()
) {

    /**
     * Loads [path] from the [source].
     *
     * @param path path to load
     */
    fun fetchPages(path: String) = source.load(path)
}
