package app.ui

/**
 * Marks the activities that the app declares as its own screens (launcher, link loading, developer
 * URL screen); kept at run time so they can be recognised by reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActivityMarker
