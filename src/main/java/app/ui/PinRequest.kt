/*
 * Immutable pair of an identifier and a new PIN code.
 */
package app.ui

data class PinRequest(val uniqueId: String, val newPinCode: String)
