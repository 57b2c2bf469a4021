package app.ui

import androidx.annotation.StringRes

/** Analytics names of a screen: its title, subtitle and section (button) string resources. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenMeta(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    @StringRes val buttonRes: Int,
)
