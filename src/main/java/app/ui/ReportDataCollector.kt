/*
 * Builds a fixed list of labelled facts, read again on each call from the context, build
 * constants, the default locale and the network type.
 */
package app.ui

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * Technical facts about the app and device added to developer reports.
 */
object ReportDataCollector {
    /**
     * Lets Java callers call collect directly on ReportDataCollector.
     */
    @JvmStatic
    fun collect(context: Context): List<Pair<String, Any?>> {
        // Sizes are in pixels, so the Screen entry reads, for example, "1080x2340 @ 440 dpi".
        val metrics = context.resources.displayMetrics
        // Pairs stay in this order, and the values are typed Any?, so callers must accept non-text
        // values.
        return listOf(
            "Package" to context.packageName,
            "Version code" to AppInfo.getVersionCode(context),
            "Android" to Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
            "Manufacturer" to Build.MANUFACTURER,
            "Model" to Build.MODEL,
            "Locale" to Locale.getDefault().toString(),
            "Screen" to "${metrics.widthPixels}x${metrics.heightPixels} @ ${metrics.densityDpi} dpi",
            "Network" to NetworkUtils.getNetworkType()
        )
    }
}
