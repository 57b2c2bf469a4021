package app.ui

/**
 * Bottom-sheet flows a feature module can be asked for ([FeatureRouter.getFeatureFlow]); no
 * screen asks for one yet.
 */
enum class FlowRequest
