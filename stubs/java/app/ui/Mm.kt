// Replaces the mapping function interface (Mm) of an obfuscated reactive library.
package app.ui

interface Mm<T, R> {
    @Throws(Exception::class)
    fun aux(value: T): R
}

/** Builds a mapping function from a lambda: `Mm<Any, SuccessEvent> { SuccessEvent(it) }`. */
fun <T, R> Mm(transform: (T) -> R): Mm<T, R> = object : Mm<T, R> {
    override fun aux(value: T): R = transform(value)
}
