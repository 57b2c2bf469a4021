/*
 * Holds a theme resource id and applies it either by wrapping a Context or by cloning a
 * LayoutInflater onto that themed context.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import java.io.Serializable
import kotlin.jvm.JvmInline

@JvmInline
/**
 * Theme inline class
 * [Serializable] support is added.
 */
value class ThemeId(val themeId: Int) : Serializable {
    fun wrapToContext(context: Context): Context = ContextThemeWrapper(context, themeId)

    fun cloneInflater(source: LayoutInflater): LayoutInflater =
        source.cloneInContext(wrapToContext(source.context))
}
