package app.ui

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

private val typefaces = HashMap<String, Typeface?>()

/** The font label of [style], as [FontLabels] gives it. */
fun getFontLabel(style: FontStyles.FontStyle?, context: Context): String = FontLabels.getFontLabel(style, context)

/**
 * The typeface named [label]: the app's font resource of that name, else the system family of that
 * name. Loaded typefaces are kept for later calls.
 */
fun loadTypeface(label: String, context: Context): Typeface? = synchronized(typefaces) {
    typefaces.getOrPut(label) {
        val fontRes = context.resources.getIdentifier(label, "font", context.packageName)
        if (fontRes != 0) ResourcesCompat.getFont(context, fontRes) else Typeface.create(label, Typeface.NORMAL)
    }
}

/** Draws [paint]'s text with the font [fontFamily]; the paint is left as it is when none loads. */
fun applyFont(paint: Paint, fontFamily: String, context: Context) {
    loadTypeface(fontFamily, context)?.let { paint.typeface = it }
}
