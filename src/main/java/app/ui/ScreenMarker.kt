package app.ui

/** Marks the activities that hold one step of a security process screen. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenMarker
