package app.ui

/** The application as resource source. */
object AppResources {
    @JvmStatic
    fun getString(resId: Int): String = getPrimaryResources().getString(resId)

    @JvmStatic
    fun getPrimaryResources(): BaseApplication = BaseApplication.getInstance()
}
