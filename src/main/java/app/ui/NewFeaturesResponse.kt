package app.ui

/**
 * Answer of the new features check.
 */
typealias NewFeaturesResponse = NewFeaturesWorkflowResponse
