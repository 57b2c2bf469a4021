package app.ui

/**
 * An entry of a text flow: a text or a list, holding its [value].
 */
abstract class ListEntry<T>(val value: T)
