package app.ui

/**
 * Action sent with a device request.
 */
typealias RequestAction = DeviceRequest.RequestAction
