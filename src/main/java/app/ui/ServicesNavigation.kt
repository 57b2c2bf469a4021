package app.ui

/** Routes the service links (ACM, accident report) to their feature through [createIntent]. */
class ServicesNavigation : FeatureRouter()
