/*
 * A ResultEvent holding one CacheState; as a data class, two events are equal when their states
 * match.
 */
package app.ui

data class CacheStateEvent(val result: CacheState): ResultEvent()
