package app.ui

import android.content.Context
import java.util.Locale

/**
 * Hands [locale] to [setLocale] for [context] when both are known and the context does not
 * already use it.
 */
fun applyLocale(context: Context?, locale: Locale?, setLocale: (Context, Locale) -> Unit) {
    if (context == null || locale == null) return
    if (context.resources.configuration.locale != locale) setLocale(context, locale)
}
