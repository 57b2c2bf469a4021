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

    /** Feed notifications served by the feature modules (see NotificationStreams). */
    CREDIT_LATE_PAYMENT_NOTIFICATION,
    FOLLOW_UP_CREDIT_NOTIFICATION,
    MAILBOX_LAST_UNREAD_MAIL,
    DIMELO_UNREAD_COUNT,
    ACCOUNT_OPERATIONS_WITH_INFORMATION_NOTIFICATIONS,
    ACCOUNT_ETALIS_NOTIFICATION,
    PFM_NOTIFICATION,
    LYF_PAY_MONEYPOT,
    DEMAND_TRACKING_NOTIFICATIONS,
    OUTAGE,
    GAME_NOTIFICATIONS,
    TECHNICAL_NOTIFICATIONS,
    DEFAULT_NOTIFICATIONS,
}
