package app.ui

/**
 * Identifier of this installation sent to the web services.
 */
class DeviceIdentifier {

    fun deviceId(): String = AuthHelper.getDeviceId()
}
