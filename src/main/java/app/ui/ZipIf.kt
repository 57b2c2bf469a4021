package app.ui

/** Runs [block] with both values when neither is null. */
inline fun <A : Any, B : Any> zipIf(first: A?, second: B?, block: (A, B) -> Unit) {
    if (first != null && second != null) block(first, second)
}
