/*
 * Read-only view of device and user enrolment flags, both false until set, and optional preference
 * groups.
 */
package app.ui

class EnrolmentStatusResponse : BaseResponse() {
    val isDeviceEnrolled: Boolean
        get() = deviceEnrolled

    val isUserEnrolled: Boolean
        get() = userEnrolled

    private var deviceEnrolled: Boolean = false
    private  var userEnrolled = false
    var preferences: ArrayList<PreferenceGroup>? = null
        private set
}
