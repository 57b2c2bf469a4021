/*
 * Lists three cache states, carried one at a time by CacheStateEvent.
 */
package app.ui

enum class CacheState {
    REFRESH,
    INVALIDATED,
    INVALIDATION_LOADING
}
