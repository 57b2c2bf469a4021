package app.ui

/**
 * Start-up result combining the device detection with whether certificate pins were obtained.
 * Without pins the start is flagged.
 */
class LoginAuthStatus(val detection: DetectionState) : StartupResponse() {
    var hasPins: Boolean = false

    override val flag: Boolean?
        get() = !hasPins
}
