package app.ui

/**
 * Asks the chat feature module for the request telling whether a chat is available; like the
 * other module routers it takes its behaviour from [FeatureRouter].
 */
class AvailabilityRequestFactory : FeatureRouter() {

    /** The module's availability request of [availability]; null when no module serves it (callers check). */
    fun create(availability: ChatAvailability) = getFeatureHandler(availability)
}
