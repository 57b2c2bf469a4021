package app.ui

/**
 * Router of the advisor feature module; builds the module's home-card element when the module
 * provides one.
 */
class TitleModel : FeatureRouter() {
    fun buildElement(element: FeatureElement): FormItem2? = getFeatureElement(element, null)
}
