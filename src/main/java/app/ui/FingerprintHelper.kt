package app.ui

/**
 * Fingerprint helpers: credential registration and error reporting.
 */
typealias FingerprintHelper = BiometricHelper
