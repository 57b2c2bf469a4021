package app.ui

import androidx.annotation.StringRes

/**
 * Analytics names of a screen (string resources): the screen, its category and its section.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AnalyticsScreen(
    @StringRes val screen: Int,
    @StringRes val category: Int,
    @StringRes val section: Int,
)
