package app.ui

/** Values that a feature module can be asked for through its observable. */
enum class ContactField {
    /** Whether the personal finance module is in maintenance. */
    PFM_IS_IN_MAINTENANCE,

    /** The phone number of the customer's advisor. */
    ADVISOR_PHONE_NUMBER,

    /** The personal finance entry of the profile menu. */
    PFM_PROFILE_ENTRY,

    /** The survey offered when the user logs off. */
    LOGOFF_SURVEY,
}
