package app.ui

/**
 * Runs code only when all its inputs are present.
 */
object NullSafety {

    /** [block] with both values when neither is null, else null. */
    inline fun <A : Any, B : Any, R> safeLet(first: A?, second: B?, block: (A, B) -> R): R? =
            if (first != null && second != null) block(first, second) else null
}
