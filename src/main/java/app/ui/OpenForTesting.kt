package app.ui

/**
 * Marks a class that tests subclass or mock, so it is opened for them.
 */
@Target(AnnotationTarget.CLASS)
annotation class OpenForTesting
