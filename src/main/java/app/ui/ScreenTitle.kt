package app.ui

import androidx.annotation.StringRes

/** Title (string resource) of the screen shown by the annotated fragment. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenTitle(@StringRes val value: Int)
