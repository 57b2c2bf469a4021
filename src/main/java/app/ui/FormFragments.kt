package app.ui

/** The device-name step of an enrolment whose name, default flag and replaced device are known. */
object FormFragments {
    fun newInstance(deviceName: String, isDeviceByDefault: Boolean, userToReplace: String): DeviceSecurityFormFragment =
        DeviceSecurityFormFragment.newInstance(deviceName, isDeviceByDefault, userToReplace)
}
