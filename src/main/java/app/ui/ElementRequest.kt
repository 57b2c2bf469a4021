package app.ui

/**
 * UI elements a feature module can be asked to build for the home screen.
 */
enum class ElementRequest {
    DOCUMENT_HOME_CARD_ENTRY,
    ADVISOR_HOME_CARD_ENTRY,
}
