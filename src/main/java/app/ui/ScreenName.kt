package app.ui

import androidx.annotation.StringRes

/** Analytics name (string resource) of the screen shown by the annotated class. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenName(@StringRes val value: Int)
