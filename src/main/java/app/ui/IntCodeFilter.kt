/*
 * Accepts an output whose position matches the resource name of any given int, with names computed
 * lazily once.
 */
package app.ui

abstract class IntCodeFilter(vararg val values: Int) : Filter() {
    private val strings: List<String> by lazy {
        values.map { it.toResourceName() }
    }

    override fun accepts(item: SpidItem?, output: OutputItem): Boolean {
        return strings.any { output.position == it }
    }
}
