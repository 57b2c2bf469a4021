/*
 * Base dialog fragment that keeps title, message, button texts, layout and date across re-creation
 * and builds a GuardedDialog whose dismissible flag follows setCancelableFlag. After dismissal it
 * runs callback and then the TxCallbacks' onAttach. reset polls until the fragment is visible and
 * then calls the same callbacks' onDetach. showDialog and show2 clear the polling start, so each
 * show gets a new window.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

open class BaseDialog : DialogFragment(), BlockingDialog {
	var layoutId = 0
	var validateText: CharSequence? = null
	var cancelText: CharSequence? = null
	var title: CharSequence? = null
	@JvmField var message: CharSequence? = null
	var date: Calendar? = null
	var callback: TxConsumer? = null
	/** Receives the user's answer (confirm or cancel) in the dialogs that ask for one. */
	var dialogListener: DialogListener? = null
	/**
	 * Set through the TxCallbacks overload of setListener and read through dismissListener, which
	 * subclasses may override.
	 */
	private var dismissCallbacks: TxCallbacks? = null
	open val dismissListener: TxCallbacks?
		get() = dismissCallbacks
	override fun setListener(callbacks: TxCallbacks?) {
		dismissCallbacks = callbacks
	}
	/** Sets the listener told of the user's answer, see [dialogListener]. */
	fun setListener(listener: DialogListener?) {
		dialogListener = listener
	}
	/**
	 * Kept here so a flag set before onCreateDialog still reaches the dialog when it is built.
	 */
	private var dialogCancelable = true
	private var outsideCancelable = true
	/**
	 * -1 means no polling window has started; reset stamps the current time on its first run.
	 */
	private var attachRetryStart = -1L
	protected var guardedDialog: GuardedDialog? = null
	private val alwaysVisible = true
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// Fields are restored before the dialog is built, so subclasses see them in onCreateView.
		restoreState(savedInstanceState)
		// Falls back to the context from AppContext when the fragment has no activity.
		val context = activity ?: AppContext.getInstance()
		val newDialog = GuardedDialog(context, 2131951921)
		newDialog.setDismissible(dialogCancelable)
		// Uses the overridable isCanceledOnTouchOutside, which is true unless a subclass overrides
		// it.
		newDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
		guardedDialog = newDialog
		return newDialog
	}
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val key = getString(2131887621)
		FeatureFlags.markShown(key)
		view.clipToOutline = true
	}
	protected open val isCanceledOnTouchOutside: Boolean
		get() = true
	protected fun addDialogContent(container: ViewGroup) {
		container.addView(AttachAwareView(container.context, this))
	}
	override fun setCancelableFlag(cancelable: Boolean) {
		guardedDialog?.setDismissible(cancelable)
		dialogCancelable = cancelable
	}
	override fun isOutsideCancelable(): Boolean {
		return outsideCancelable
	}
	fun setOutsideCancelable(outsideCancelable: Boolean) {
		this.outsideCancelable = outsideCancelable
	}
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		val consumer = callback
		consumer?.accept(this)
		if (dismissListener != null) {
			dismissListener?.onAttach(this)
		}
	}
	open fun showDialog(manager: FragmentManager?, tag: String?, async: Boolean) {
		attachRetryStart = -1L
		showsDialog = true
		// With a null manager nothing is added or committed. The async path uses
		// commitAllowingStateLoss, which does not throw once the activity has saved its state,
		// unlike commit.
		val transaction = manager?.beginTransaction()
		transaction?.add(this, tag)
		if (async) {
			transaction?.commitAllowingStateLoss()
		} else transaction?.commit()
	}
	/** Same as [showDialog]. */
	fun show(manager: FragmentManager?, tag: String?, async: Boolean) = showDialog(manager, tag, async)

	override fun show2(transaction: FragmentTransaction?, tag: String?, asynchronously: Boolean): Int {
		attachRetryStart = -1L
		// Returns 0 for a null transaction, otherwise the commit's back stack identifier. The
		// async path sets showsDialog itself because it does not go through DialogFragment.show.
		return if (transaction != null) {
			if (asynchronously) {
				showsDialog = true
				transaction.add(this, tag)
				transaction.commitAllowingStateLoss()
			} else super.show(transaction, tag)
		} else 0
	}
	fun restoreState(savedInstanceState: Bundle?) {
		AnimUtils.logDebug("Restoring dialog state")
		// A null bundle leaves every field as is; a missing layout key reads as 0.
		if (savedInstanceState != null) {
			layoutId = savedInstanceState.getInt("this.layoutId")
			title = savedInstanceState.getCharSequence("this.title")
			message = savedInstanceState.getCharSequence("this.message")
			validateText = savedInstanceState.getCharSequence("this.validateText")
			cancelText = savedInstanceState.getCharSequence("this.cancelText")
			date = savedInstanceState.getSerializable("this.date") as Calendar?
		}
	}
	// Retries every 50 ms for up to 5 s until the dialog is visible, then notifies the listener.
	override fun reset() {
		// Example: a first call at t = 1000 ms stamps 1000, so retries go on while the fragment
		// stays hidden until t = 6000; after that onDetach is called anyway.
		if (attachRetryStart == -1L) {
			attachRetryStart = System.currentTimeMillis()
		}
		if (!isVisible && System.currentTimeMillis() < attachRetryStart + 5000L) {
			val self = this
			// Each retry uses a fresh Timer that is cancelled inside its own task, so reset runs
			// again on that Timer's thread, not the caller's.
			val timer = Timer()
			timer.schedule(object : TimerTask() {
				override fun run() {
					timer.cancel()
					self.reset()
					AnimUtils.logInfo("procrastinating dialog")
				}
			}, 50L)
			return
		}
		AnimUtils.logDebug("dialog attached")
		if (dismissListener != null) {
			AnimUtils.logDebug("dialog listener warned")
			dismissListener?.onDetach(this)
		}
	}
	/**
	 * Besides the DialogFragment state, these six fields survive recreation; callback and listeners do not.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		AnimUtils.logDebug("Saving dialog state")
		outState.putInt("this.layoutId", layoutId)
		outState.putCharSequence("this.title", title)
		outState.putCharSequence("this.message", message)
		outState.putCharSequence("this.validateText", validateText)
		outState.putCharSequence("this.cancelText", cancelText)
		outState.putSerializable("this.date", date)
	}
	override fun dismiss() {
		// The flag only stops the user from closing the dialog; a dismiss from code always closes it.
		guardedDialog?.setDismissible(true)
		try {
			super.dismiss()
		} catch (e: Exception) {
			AnimUtils.logWarning("Unable to dismiss dialog properly with direct call to super method.")
		}
		// A second attempt runs on a new thread and calls DialogFragment.dismiss again only while
		// the fragment is still visible and has a fragment manager; errors there are only logged.
		val self: DialogFragment = this
		object : Thread() {
			override fun run() {
				try {
					if (self.isVisible && self.fragmentManager != null) {
						super@BaseDialog.dismiss()
					}
				} catch (e: Exception) {
					AnimUtils.logWarning("Unable to dismiss dialog properly")
				}
			}
		}.start()
	}
	override fun onDestroyView() {
		// The fragment is going away, so its window must close too.
		guardedDialog?.setDismissible(true)
		super.onDestroyView()
	}
}
