package app.ui

import android.content.Context
import android.content.pm.PackageManager

object ServiceFactory {
    /** A bulleted item listing the services that the context's package declares. */
    @JvmStatic
    fun createItem(context: Context): ListItem {
        val services = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SERVICES).services.orEmpty()
        return ListItem(services.map { it.name }, FormatSpec.ListMarker.BULLET)
    }
}
