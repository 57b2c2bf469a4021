package app.ui

/**
 * Broadcast receivers a feature module can be asked for ([FeatureRouter.getFeatureReceiver]);
 * no screen asks for one yet.
 */
enum class ReceiverFeatureRequest
