package app.ui

import java.io.Serializable

/**
 * Answer of the device message service; its return code tells whether the message was taken.
 */
class DeviceMessageResponse : BaseResponse(), Serializable
