/*
 * Hosts ComposeFragment in a single-fragment activity whose title comes from ComposeTitleProvider.
 */
package app.ui

@AnalyticsScreen(screen = 2131887049, category = 2131887152, section = 2131887195)
class ComposeScreen : SingleFragmentActivity(ComposeFragment::class.java, ComposeTitleProvider) {

    companion object
}
