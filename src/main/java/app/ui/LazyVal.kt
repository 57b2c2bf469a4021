package app.ui

/**
 * Computes a value on demand, for [LazyFactory].
 */
interface LazyVal<T> : () -> T
