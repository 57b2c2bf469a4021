/*
 * Private enum pairing each log field with its delimited string key.
 */
package app.ui

private enum class LogKey(val key: String) {
    DESCRIPTION("-_DESCRIPTION_-"),
    LEVEL("-_LEVEL_-"),
    RETURN_CODE("-_RETURN_CODE_-")
}
