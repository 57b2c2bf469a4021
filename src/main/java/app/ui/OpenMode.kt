/*
 * Selects the flow mode for launches; SecurityFormFragment2 passes IN_APP or WEB.
 */
package app.ui

enum class OpenMode {
    LOGIN,
    IN_APP,
    WEB
}
