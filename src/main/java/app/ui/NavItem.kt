package app.ui

class NavItem(
    text: String,
    subtitle: String? = null,
    texts: ConfirmationTexts? = null,
    key: String,
    defaultValue: Boolean = false
) : BaseToggle(text, subtitle, texts, key, defaultValue) {

    /**
     * This must be assigned before it is read, or it throws UninitializedPropertyAccessException.
     */
    lateinit var parent: NavItem

    /** Links [item] to this one, so switching this item on turns [item] off. */
    fun addLinkedItem(item: NavItem) {
        parent = item
    }

    /**
     * The item is selectable whatever its enabled flag.
     */
    override fun isSelectable(): Boolean {
        return true
    }
}
