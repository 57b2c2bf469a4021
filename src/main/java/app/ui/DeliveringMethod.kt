package app.ui

/**
 * Way the one-time code is delivered.
 */
typealias DeliveringMethod = Delivering.DeliveringMethod
