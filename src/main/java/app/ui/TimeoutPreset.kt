/*
 * FL200 holds 20 * 1000, which is 20000, and is the only preset.
 */
package app.ui

enum class TimeoutPreset(val value: Int) {
    FL200(20 * 1000)
}
