package app.ui

/**
 * Data a feature module can be asked for ([FeatureRouter.getFeatureData]); no screen asks for
 * any yet.
 */
enum class DataRequest
