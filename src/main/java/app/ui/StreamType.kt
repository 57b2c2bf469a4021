package app.ui

/**
 * Why a SPID stream was requested: a tab content, a pull-to-refresh or the next page of a list.
 */
enum class StreamType {
    TAB, REFRESH, PAGING
}
