/*
 * Maps each availability type to a reactive request built by a new AvailabilityRequestFactory for
 * the matching chat availability constant.
 */
package app.ui

class AvailabilityMapper : CachePolicy() {
    fun createStream(type: AvailabilityType): ReactiveRequest {
        return when (type) {
            AvailabilityType.IRCC_AVAILABLE -> AvailabilityRequestFactory().create(ChatAvailability.IRCC_IS_AVAILABLE)
            AvailabilityType.HUMAN_CHAT_AVAILABLE -> AvailabilityRequestFactory().create(ChatAvailability.HUMAN_CHAT_IS_AVAILABLE)
        }
    }
}
