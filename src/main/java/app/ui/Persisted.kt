package app.ui

/** Marks a Serializable field of a fragment or activity that ServiceCallController saves and restores with its state. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Persisted
