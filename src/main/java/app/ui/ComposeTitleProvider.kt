/*
 * Gives the intent's EXTRA_TITLE string as the screen title, or an empty title when that extra is
 * absent.
 */
package app.ui

internal object ComposeTitleProvider : Function1<SingleFragmentActivity5, CharSequence> {
    override fun invoke(activity: SingleFragmentActivity5): CharSequence {
       return activity.intent.getStringExtra("EXTRA_TITLE") ?: ""
    }

}
