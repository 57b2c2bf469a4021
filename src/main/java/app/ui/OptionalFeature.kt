package app.ui

/**
 * Router of the secondary optional feature module; like the other module routers it takes its
 * behaviour from [FeatureRouter] (recording the requested feature).
 */
class OptionalFeature : FeatureRouter()
