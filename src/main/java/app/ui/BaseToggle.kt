package app.ui

import com.google.gson.reflect.TypeToken

/**
 * A settings switch whose state is kept in the app preferences under [key]; [isChecked] is the
 * state before anything was stored.
 */
open class BaseToggle(
    title: String,
    subtitle: String? = null,
    confirmationTexts: ConfirmationTexts? = null,
    val key: String,
    isChecked: Boolean = false
) : ToggleItem(title, subtitle, confirmationTexts) {

    private val defaultValue = isChecked

    constructor(title: String, text: String? = null, key: String, defaultValue: Boolean) :
        this(title, text, null, key, defaultValue)

    override fun isOpen(): Boolean =
        AppPrefs.get(key, TypeToken.get(Boolean::class.java), defaultValue) ?: defaultValue

    override fun setActive(active: Boolean) {
        setChecked(active)
    }

    open fun setChecked(isChecked: Boolean) {
        AppPrefs.set(key, isChecked)
    }

    fun isOn(): Boolean = isOpen()

    @JvmName("changeTitle")
    fun setTitle(title: String) {
        this.title = title
    }

    @JvmName("changeSubtitle")
    fun setSubtitle(subtitle: String?) {
        this.subtitle = subtitle
    }

    /** True when the title and subtitle change with the state. */
    open fun hasStateTexts(): Boolean = false

    /** Only an enabled switch can be selected. */
    open fun isSelectable(): Boolean = isActive()
}
