/*
 * Has one preset, KT200, which holds the integer value 200.
 */
package app.ui

enum class RetryPreset(val value: Int) {
    KT200(200)
}
