/*
 * Lists the requirement kinds; Requirement applies a value format rule to every kind except
 * ITEM_CLICKED.
 */
package app.ui

enum class RequirementType {
    MAX_LENGTH,
    CHECKED,
    ITEM_CLICKED,
    MIN_LENGTH,
    MIME_TYPE,
    DATE_FORMAT,
    MIN_SELECTABLE_ITEMS,
    MAX_SELECTABLE_ITEMS
}
