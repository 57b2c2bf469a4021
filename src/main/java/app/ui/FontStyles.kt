package app.ui

/**
 * Only declares the font style names; nothing here selects or loads a typeface.
 */
interface FontStyles {
	enum class FontStyle {
		DEFAULT,
		REGULAR,
		MEDIUM,
		BOLD,
		ITALIC,
		LIGHT,
		SEMIBOLD,
		ARIAL_BOLD
	}
}
