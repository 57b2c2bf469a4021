package app.ui

import androidx.annotation.StringRes

/** Names the analytics layout of a screen ([layoutId]: string resource of its name). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenLayout(@StringRes val layoutId: Int = 0)
