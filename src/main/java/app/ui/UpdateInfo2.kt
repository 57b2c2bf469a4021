package app.ui

import java.io.Serializable

/** Response with update information  */
class UpdateInfo2 : BaseResponse(), Serializable {
    /**
     * For Java serialization a non-null value must itself be Serializable.
     */
    var update: UpdateInfo? = null
}
