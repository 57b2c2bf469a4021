/*
 * Hosts ContactSelectionFragment in a single-fragment activity whose title is
 * ScreenTitleProvider's fixed string resource.
 */
package app.ui

@AnalyticsScreen(
    screen = 2131887043,
    category = 2131887152,
    section = 2131887195
)
class ContactSelectionScreen :
    SingleFragmentActivity(ContactSelectionFragment::class.java, ScreenTitleProvider) {

    companion object
}
