/*
 * Gson-mapped reply for the pinning request. The @SerializedName keys fill the pin strings, the
 * additional pin entries and the start and end dates, while act_flag maps by its own field name.
 */
package app.ui

import com.google.gson.annotations.SerializedName

class CertificatePinsResult : BaseResponse() {
    @SerializedName("additional_pins")
    val additionalPins: ArrayList<PinEntry>? = null

    @SerializedName("clear_apic_pin")
    val apicHostnameSpki: String? = null

    @SerializedName("clear_pin")
    val bankHostnameSpki: String? = null

    @SerializedName("dt_end")
    val dateEnd: DateParser? = null

    @SerializedName("dt_start")
    val dateStart: DateParser? = null

    @SerializedName("clear_pfm_pin")
    val pfmHostnameSpki: String? = null

    @SerializedName("pin")
    val signedHash: String? = null

    @JvmField
    var act_flag: Int = 0

    /**
     * True when act_flag is 0, which is also its value when the JSON omits it, since the
     * initializer sets 0.
     */
    val isActFlagClear: Boolean
        get() = act_flag == 0
}
