/*
 * Shows a full-screen loading layout while a transaction is submitted, then opens a success result
 * screen and closes the current activity. On creation it reads the unique id and transaction from
 * its arguments, submits them through MobileConfirmationManager and subscribes a
 * LoadingResultHandler with RequestExecutor. The handler overrides the SuccessEvent case and hands
 * an EnrolmentFetcher and ErrorHandler to EventDispatcher3. The companion builds a separate
 * LinkValueItem whose action asks whether to return to the transaction and can relaunch
 * TransactionScreen.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.cic_prod.epasal.R

class LoadingFragment : DetailFragment() {

    /**
     * Both values are read lazily from the arguments on first access. They are null when the
     * arguments or keys are missing, and transaction is also null when the stored value is not a
     * Transaction.
     */
    private val uniqueId : String? by lazy { arguments?.getString("EXTRA_UNIQUE_ID") }
    private val transaction : Transaction? by lazy { arguments?.getSerializable("EXTRA_TRANSACTION") as? Transaction }

    private val layoutResId = R.layout.re_fragment_loading_fullscreen

    /**
     * Built lazily on the first runRequest call. The enrolment fetcher gets a callback that
     * finishes the host activity and a provider for the lock loader string.
     */
    private val handler by lazy {
        LoadingResultHandler(loadingFragment = this, enrolmentFetcher =
        EnrolmentFetcher(this, { activity?.finish() }, { ResourceStrings.getString(R.string.re_current_ssp_confirmation_loader_lock) }),
            errorHandler = ErrorHandler(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is retained across configuration changes, so the request runs once and its handler stays attached.
        retainInstance = true
        runRequest()
    }

    private fun runRequest(){
        // Submits the id and transaction as they are, even when null; result events are delivered
        // to handler.
        RequestExecutor.subscribe(MobileConfirmationManager().submitTransaction(uniqueId, transaction), handler)
    }

    /**
     * Keeps a reference to the fragment so the success path can read its arguments, resolve
     * strings and start activities from it.
     */
    class LoadingResultHandler(private val loadingFragment: LoadingFragment, enrolmentFetcher: EnrolmentFetcher, errorHandler: ErrorHandler) : EventDispatcher3(enrolmentFetcher, errorHandler) {
        /**
         * On success, opens ResultActivity hosting ConfirmationFragment2 with the same transaction
         * and unique id, then finishes the current activity so going back does not return to this
         * loader.
         */
        override fun onSpecialEvent(requestId: RequestId, event : SuccessEvent) {
            loadingFragment.startActivity(ResultActivity.ActivityLauncher.createIntent(
                    context = loadingFragment.context,
                    source = "",
                    title = loadingFragment.getString(R.string.re_transaction_success),
                    message = loadingFragment.getString(R.string.re_transaction_success_message),
                    fragmentClass = ConfirmationFragment2::class.java,
                    fragmentArgs = ConfirmationFragment2.ArgsBuilder.buildArgs(loadingFragment.transaction, false, loadingFragment.uniqueId, true, fraudReport = true)
            ))
            // When the fragment is detached, activity is null and nothing is finished.
            loadingFragment.activity?.finish()
        }
    }

    companion object LoadingDialogFactory {
        /**
         * Returns the "are you sure" link item. backgroundColor is optional and is applied to the
         * item's value view only when it is non-null.
         */
        fun buildDialog(activity : FragmentActivity, uniqueId : String?, transaction : Transaction?, backgroundColor: Int? = null): LinkValueItem =
                LinkValueItem(title = activity.getString(R.string.re_transaction_are_you_sure),
                        text = activity.getString(R.string.re_current_transaction_redirect_transaction_screen)
                ){
                    // The interaction is tracked before the dialog is built, each time the item's
                    // action runs; the label combines the security title with the transaction
                    // label, which may be null.
                    AnalyticsTracker.trackInteraction(
                        ResourceStrings.getString(R.string.analytics_tap_error_message_cancel),
                        ResourceStrings.getString(R.string.analytics_ui_event),
                        ResourceStrings.getString(R.string.analytics_cancel),
                        "${ResourceStrings.getString(R.string.security_fragment_title)} - ${transaction?.transactionLabel}",
                        ResourceStrings.getString(R.string.analytics_undefined),
                        ResourceStrings.getString(R.string.analytics_client))
                            // Confirming with retry relaunches TransactionScreen with the same id
                            // and transaction, finishes the current activity and shows a toast.
                            // Cancelling only dismisses the dialog.
                            DialogBuilder.DialogFactory.createDialog(
                              title = activity.getString(R.string.re_current_return_to_transaction_title),
                              message = activity.getString(R.string.re_current_return_to_transaction_message),
                              positiveButtonLabel = activity.getString(R.string.re_retry),
                              negativeButtonLabel = activity.getString(R.string.cancel),
                              listener = object : SingleChoiceListener {
                                  override fun onConfirm(dialog: BaseDialog) {
                                      activity.run {
                                          startActivity(TransactionScreen.TransactionLauncher.createIntent(this, uniqueId, transaction))
                                          finish()
                                      }
                                      Analytics.ToasterFactory.showToast(R.string.analytics_modified_transaction, R.string.analytics_current_screen_transaction)
                                  }

                                  override fun onCancel(dialog: BaseDialog) {
                                      dialog.dismiss()
                                  }

                                  // The neutral choice does nothing.
                                  override fun onNeutral(dialog: BaseDialog) {
                                  }
                              }).show(activity.supportFragmentManager, "")
                }.apply {
                    // Runs every time the item binds a view. It sets the bottom margin to the huge
                    // margin dimension, and the cast throws if the view's layout params are not
                    // MarginLayoutParams.
                    bindListeners.add { view ->
                        with(view.layoutParams as ViewGroup.MarginLayoutParams){
                            bottomMargin = activity.resources.getDimensionPixelOffset(R.dimen.re_huge_margin)
                        }
                        backgroundColor?.let { view.findViewById<View>(R.id.value)?.setBackgroundColor(it) }
                    }
                }
    }

    /**
     * Supplies the full-screen loading layout as this fragment's layoutId.
     */
    override val layoutId = layoutResId
}
