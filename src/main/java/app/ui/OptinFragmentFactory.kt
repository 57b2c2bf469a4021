/*
 * Kotlin-final subclass of OptinFragment that adds only an empty companion object named Factory.
 */
package app.ui

class OptinFragmentFactory: OptinFragment() {
    companion object Factory
}
