package app.ui

import android.content.Context

/** Application-wide access to the app context and its string resources. */
object Res {
    @JvmStatic
    fun getString(value: Int): String = BaseApplication.getContext().getString(value)

    /** Goes through [ResourceStrings.getString2], which handles the app's encoded strings. */
    @JvmStatic
    fun getString2(resId: Int): String = ResourceStrings.getString2(resId)

    @JvmStatic
    fun string(resId: Int): String = getString(resId)

    @JvmStatic
    fun getPrimaryResources(): BaseApplication = ResourceStrings.getPrimaryResources()

    val primaryResources: BaseApplication
        @JvmName("primaryResourcesValue") get() = getPrimaryResources()

    @JvmStatic
    fun appContext(): Context = BaseApplication.getContext()

    @JvmStatic
    fun getContext(): Context = BaseApplication.getContext()

    @JvmStatic
    fun getApplicationContext(): Context = BaseApplication.getContext().applicationContext
}
