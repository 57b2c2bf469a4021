package app.ui

/**
 * Marks an activity that is started by intent from outside its own module (a picker or a deep
 * link target), so its class name must be kept as declared.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActivityEntry
