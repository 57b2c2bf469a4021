package app.ui

/**
 * Analytics names of a screen shown as a function view: its title, message and page title, as
 * string resource ids.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ViewBinding(val title: Int, val message: Int, val pageTitle: Int)
