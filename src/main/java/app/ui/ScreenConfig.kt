package app.ui

import androidx.annotation.StringRes

/**
 * String resources describing a screen: its analytics name and label, and the title, subtitle and
 * button texts it shows. 0 leaves a text unset.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenConfig(
    @StringRes val resId: Int = 0,
    @StringRes val nameRes: Int = 0,
    @StringRes val titleRes: Int = 0,
    @StringRes val subtitleRes: Int = 0,
    @StringRes val buttonRes: Int = 0,
    @StringRes val labelRes: Int = 0,
)
