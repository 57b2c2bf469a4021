package app.ui

/**
 * A push service that supplies this device's push token.
 */
interface PushTokenSource
