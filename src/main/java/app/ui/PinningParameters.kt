package app.ui

/**
 * What one certificate pins request is sent with: [requestId], the index of the embedded public
 * key the answer must be signed for, and [certificatePath], the random id that goes with it.
 */
class PinningParameters(val requestId: Int, val certificatePath: String)
