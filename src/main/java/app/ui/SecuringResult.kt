/*
 * Pairs a securing request result with a validation channel.
 */
package app.ui

class SecuringResult(
    val securingRequestResult: SecuringRequestResult,
    val channel: ValidationRequest.ValidationChannel
)
