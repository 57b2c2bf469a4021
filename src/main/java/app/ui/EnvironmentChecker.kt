/*
 * Runs an environment check by reflectively calling a static "aux" method on a class that is
 * resolved at runtime. The result is wrapped in an EnvironmentCheckResult.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlin.math.sign

object EnvironmentChecker {

    fun detect(context: Context): EnvironmentCheckResult {
        val fetchedValue = fetchValue(context)

        // The flag is true whenever the fetched value differs from FL200's value.
        return EnvironmentCheckResult(fetchedValue != EnvironmentType.FL200.value, fetchedValue)
    }

    // Calls a checker class resolved at runtime with the context, a certificate fingerprint and the code.
    private fun fetchValue(context: Context): Int {
        val code = EnvironmentCode.KT200.value
        val result = try {
            val args = arrayOf<Any?>(
                context,
                "54:34:68:CF:37:C5:53:67:17:B8:95:01:68:F7:99:0E:7D:5B:C6:1E:A8:DC:5B:39:D8:D4:FF:24:9F:89:2A:4C",
                code
            )
            // The loader arguments are computed at runtime from framework calls and are passed to
            // loadClazz unchanged.
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            (ClassLoaderHelper.loadClazz(
                52 - (ViewConfiguration.getScrollBarSize() shr 8),
                View.MeasureSpec.getSize(0) + 4,
                (packedPosition.sign + 36517).toChar()
            ) as Class<*>).getMethod(
                "aux",
                Context::class.java,
                String::class.java,
                Int::class.java
            ).invoke(null, *args) as Int
        } catch (e: Throwable) {
            // A reflective call wraps the target's exception, so the cause is rethrown; no failure
            // is turned into a result.
            throw e.cause ?: e
        }
        // Multiplying by 31 and then dividing by 31 leaves result times 100 when there is no Int
        // overflow; for example, 2 gives 200.
        return result * 31 * 100 / 31
    }

}
