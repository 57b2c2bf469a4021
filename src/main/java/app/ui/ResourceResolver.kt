package app.ui

import androidx.fragment.app.Fragment

/**
 * Finds the theme a screen declares in its [ActivityConfig]: the fragment's own, otherwise its
 * activity's; null when neither declares one.
 */
object ResourceResolver {
    @JvmStatic
    fun resolveTheme(fragment: Fragment): ThemeId? {
        val config = fragment.javaClass.getAnnotation(ActivityConfig::class.java)
            ?: fragment.activity?.javaClass?.getAnnotation(ActivityConfig::class.java)
        return config?.themeRes?.takeIf { it != 0 }?.let { ThemeId(it) }
    }
}
