/*
 * Models an update-check payload that Gson maps from the updateStatus, updateMessage and
 * updateLink keys.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpdateInfo (
    @SerializedName(value = "updateStatus")
    var status: UpdateStatus?,
    @SerializedName(value = "updateMessage")
    var message: String?,
    @SerializedName(value = "updateLink")
    var link: String?) : Serializable {

    /**
     * Status arrives as "0", "1" or "2". Gson leaves status null for any other value.
     */
    enum class UpdateStatus {
        @SerializedName(value = "0")
        UP_TO_DATE,
        @SerializedName(value = "1")
        OPTIONAL,
        @SerializedName(value = "2")
        MANDATORY }
}
