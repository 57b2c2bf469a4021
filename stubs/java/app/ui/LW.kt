// Replaces the single-value source body (LW) of an obfuscated reactive library: what LY.aUx(LW)
// runs for each subscriber.
package app.ui

fun interface LW<T> {
    @Throws(Exception::class)
    fun aux(emitter: Ma<T>)
}
