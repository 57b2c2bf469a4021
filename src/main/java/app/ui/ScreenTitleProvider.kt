/*
 * Returns a fixed string resource as the screen title and ignores the activity it receives.
 */
package app.ui

internal object ScreenTitleProvider : Function1<SingleFragmentActivity5, CharSequence> {
    override fun invoke(activity: SingleFragmentActivity5): CharSequence =
        Res.getString(2131887767)
}
