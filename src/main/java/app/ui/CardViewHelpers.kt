package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.doOnLayout
import kotlin.reflect.KClass

/** Runs [block] once [view] has been laid out (at once when it already is). */
fun <V : View> whenLaidOut(view: V, block: (V) -> Unit) {
    view.doOnLayout { block(view) }
}

/** Walks the views under this group, depth first, and hands each one of [type] to [found]. */
fun ViewGroup.findViews(type: KClass<out View>, found: (View) -> Unit) {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (type.isInstance(child)) found(child)
        if (child is ViewGroup) child.findViews(type, found)
    }
}

/** The drawable that the theme attribute [attr] refers to, or null when the theme has none. */
fun Context.resolve(attr: Int): Drawable? {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
    return AppCompatResources.getDrawable(this, value.resourceId)
}

/** Whether the view is shown; false removes it from the layout (GONE). */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) = setVisible(value)

/** The raw resource (an animation) of this name, or null when there is none. */
fun String.asResId(context: Context): Int? =
    context.resources.getIdentifier(this, "raw", context.packageName).takeIf { it != 0 }

private val backgroundRunner by lazy { java.util.concurrent.Executors.newSingleThreadScheduledExecutor() }

/** Runs [block] after [delayMs] milliseconds, on the main thread or on a background thread. */
fun runOnBackground(block: () -> Unit, delayMs: Long = 0, mainThread: Boolean = false) {
    if (mainThread) {
        Handler(Looper.getMainLooper()).postDelayed(block, delayMs)
    } else {
        backgroundRunner.schedule(block, delayMs, java.util.concurrent.TimeUnit.MILLISECONDS)
    }
}
