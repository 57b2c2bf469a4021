package app.ui

/**
 * The user's notification preferences, by group, as the server returns them.
 */
class NotificationPreferencesResponse : BaseResponse() {
    var preferences: ArrayList<PreferenceGroup>? = null
}
