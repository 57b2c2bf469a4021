/*
 * Reacts to the startup stream result by adding one action row to the owning ContactItem2. A
 * successful response whose status is successful adds a row that opens CallbackScreen with the
 * owner's phone and email, then dismisses the host dialog. Any other final result adds a call row
 * only when the advisor feature is on, and that row asks the owner to fetch the advisor number.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.cic_prod.epasal.R

class ContactActions(
    private val view: View,
    private val owner: ContactItem2
) : ResultListener2 {
    override fun onResult(requestId: RequestId, resultEvent: ResultEvent) {
        // Loading events leave the shimmer running; only a final result hides it.
        if (resultEvent is LoadingEvent) {
            return
        }
        view.findViewById<ViewGroup>(R.id.shimmer)?.setVisible(false)
        // Falls back to the application context when the view has none.
        val context = view.context ?: BaseApplication.getContext()
        if (resultEvent is SuccessEvent
            && ((resultEvent.response as? ResponseBody)?.status?.isSuccessful() == true)) {
            owner.addItems(
                StatefulSheetItem(
                    title2 = getString(2131887777),
                    icon = AccountRepository.getDrawable(context, R.drawable.re_ic_contact),
                    listener = View.OnClickListener { startContactIntent(owner, context, it) }
                )
            )
        } else if (shouldShowCall()) {
            // Failures and unsuccessful statuses end up here; with the feature off no row is
            // added, but the shimmer is still hidden.
            owner.addItems(
                StatefulSheetItem(
                    title2 = getString(2131887774),
                    icon = AccountRepository.getDrawable(context, R.drawable.re_ic_call),
                    listener = View.OnClickListener { requestContactFromClick(owner, it) }
                )
            )
        }
    }

    companion object {
        /** The call entry asks for the advisor's number, so it needs the advisor feature. */
        private fun shouldShowCall(): Boolean = FeatureChecks.isAdvisorCardEnabled()

        private fun startContactIntent(owner: ContactItem2, context: Context, view: View) {
            owner.fragment.startActivity(
                CallbackScreen.createIntent(
                    context, owner.phoneNumber,
                    owner.emailAddress
                )
            )
            (owner.fragment as DialogFragment?)?.dismiss()
        }

        private fun requestContactFromClick(owner: ContactItem2, view: View) {
            ContactItem2.requestContactFromOwner(owner)
        }
    }
}
