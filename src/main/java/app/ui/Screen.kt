package app.ui

import androidx.annotation.StringRes

/**
 * Analytics page title of a screen (string resource), read at run time.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Screen(@StringRes val title: Int)
