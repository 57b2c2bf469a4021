package app.ui

/** Role that screen readers announce for a view, as the class name they read. */
enum class AccessibilityRole(val className: String) {
    LINK("android.widget.TextView"),
    BUTTON("android.widget.Button"),
    HEAD("android.widget.TextView")
}
