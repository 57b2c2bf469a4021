package app.ui

import androidx.annotation.StringRes
import androidx.annotation.StyleRes

/**
 * Screen settings of an activity or fragment, read at run time: its theme, title and the title
 * read by accessibility services (0 = none).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActivityConfig(
    @StringRes val titleRes: Int = 0,
    @StyleRes val themeRes: Int = 0,
    @StringRes val accessibilityTitleRes: Int = 0,
)
