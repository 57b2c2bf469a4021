package app.ui

/**
 * Runs the start-up device checks and returns what they found.
 */
class DetectionFactory {

    fun create(): DetectionState = DeviceInfoReporter().collect()
}
