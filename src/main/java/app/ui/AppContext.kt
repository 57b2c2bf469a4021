package app.ui

import android.content.Context
import java.util.Locale

/**
 * Access to the running application and its current locale, as kept by BaseApplication.
 */
object AppContext {

    @JvmStatic
    fun getInstance(): BaseApplication = BaseApplication.getInstance()

    val instance: BaseApplication
        @JvmName("instance") get() = getInstance()

    /** The application context, or null before the application has been created. */
    @JvmStatic
    fun getContext(): Context? = BaseApplication.getContext()

    /** The locale set at startup, or the device default before that. */
    @JvmStatic
    fun getLocale(): Locale = BaseApplication.getLocale()

    val locale: Locale
        @JvmName("locale") get() = getLocale()

    @JvmStatic
    var currentLocale: Locale?
        get() = BaseApplication.currentLocale
        set(value) {
            BaseApplication.currentLocale = value
        }
}
