/*
 * Holds an id with the old and new PIN codes.
 */
package app.ui

data class PinChangeRequest(
    val uniqueId: String,
    val oldPinCode: String,
    val newPinCode: String
)
