/*
 * A confirmation card that can be switched. It counts as active and unlocked unless a subclass
 * overrides that, and subclasses must implement setActive and isOpen.
 */
package app.ui

abstract class ToggleItem(
    title: String,
    subtitle: String?,
    texts: ConfirmationTexts?
) : ConfirmationCard(title, subtitle, texts) {

    open fun isActive(): Boolean = true

    abstract fun setActive(active: Boolean)

    open fun isLocked(): Boolean = false

    abstract fun isOpen(): Boolean
}
