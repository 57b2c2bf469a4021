package app.ui

import com.google.gson.annotations.SerializedName

/** Response containing the user name  */
class UserProfile2 : BaseResponse() {
    /**
     * The JSON key "userName" fills userId. Gson sets it reflectively despite the private setter.
     */
    @SerializedName("userName")
    var userId: String? = null
        private set
}
