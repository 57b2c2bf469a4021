// Replaces the predicate interface (Ml) of an obfuscated reactive library; LN.Aux(Ml) filters with it.
package app.ui

interface Ml<T> {
    @Throws(Exception::class)
    fun test(value: T): Boolean
}

/** Builds a predicate from a lambda: `Ml<String> { it == key }`. */
fun <T> Ml(test: (T) -> Boolean): Ml<T> = object : Ml<T> {
    override fun test(value: T): Boolean = test(value)
}
