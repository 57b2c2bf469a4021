package app.ui

class NavItem(
    title: String,
    subtitle: String? = null,
    texts: ConfirmationTexts? = null,
    description: String,
    enabled: Boolean = false
) : BaseToggle(title, subtitle, texts, description, enabled) {

    /**
     * This must be assigned before it is read, or it throws UninitializedPropertyAccessException.
     */
    lateinit var parent: NavItem

    /**
     * The item is selectable whatever its enabled flag.
     */
    override fun isSelectable(): Boolean {
        return true
    }
}
