package app.ui

/**
 * What a feature module answers for a developer flag ([FeatureRouter.getFeatureState]).
 */
interface ResultHandle
