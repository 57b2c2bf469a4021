package app.ui

/**
 * Runs [block] with both values when neither is null and returns its result; otherwise returns
 * null without running it.
 */
inline fun <A : Any, B : Any, R> ifNotNull(first: A?, second: B?, block: (A, B) -> R): R? =
    if (first != null && second != null) block(first, second) else null
