package app.ui

/**
 * Response carrying the user's unique id, used to register the device for pushes.
 */
class UniqueIdResponse : BaseResponse() {
    var uniqueId: String? = null
}
