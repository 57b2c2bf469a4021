package app.ui

/** Kind of feed notification; each one has its card layout in NotificationView. */
enum class NotificationType {
    DEFAULT,
    WARNING,
    TECHNICAL,
    PROMOTIONAL,
    PERCENTAGE
}
