/*
 * Builds a non-cacheable request to the device-info URL that carries the device id and text as
 * parameters and parses its reply into a DeviceMessageResponse.
 */
package app.ui

import app.ui.ResourceStrings.getString
import com.cic_prod.epasal.R

/** Request to send device info */
class DeviceMessageRequest(deviceId: String, text: String, listener: WebServiceListener? = null) :
    ContentNode(getString(R.string.device_info_url)) {
    override fun isCacheable() = false

    override fun getResponse() = isNetworkAvailable()

    /**
     * Only creates the typed parser for DeviceMessageResponse; no network state is checked here.
     */
    fun isNetworkAvailable(): TypedResponseParser<DeviceMessageResponse> {
        return TypedResponseParser(DeviceMessageResponse::class.java)
    }

    init {
        addParameter("device", deviceId)
        addParameter("text", text)
    }
}
