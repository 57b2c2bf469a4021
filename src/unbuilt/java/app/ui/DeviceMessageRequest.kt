package app.ui

import com.cic_prod.epasal.R

/** Request to send device info */
class DeviceMessageRequest(deviceId: String, text: String, listener: WebServiceListener? = null) :
    ContentNode(
        url = getString(R.string.device_info_url),
        listener = listener
    ) {
    override fun sendRequest() = false

    /**
     * isNetworkAvailable does no network check. It only builds a new DeviceMessageResponse parser
     * on each access.
     */
    override val responseHandler
        get() = isNetworkAvailable()

    fun isNetworkAvailable(): TypedResponseParser<DeviceMessageResponse> {
        return TypedResponseParser(DeviceMessageResponse::class.java)
    }

    /**
     * These run after the superclass constructor and add the "device" and "text" parameters.
     */
    init {
        addParameter("device", deviceId)
        addParameter("text", text)
    }
}
