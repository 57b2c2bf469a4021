package app.ui

/** Loaded animation composition handed to the queued animation tasks and to the shape parsers. */
typealias PermissionResult = com.airbnb.lottie.LottieComposition
