/*
 * Shows a two-button confirmation dialog from texts and a layout id that the factory methods set
 * on the instance before it is shown. On creation, any saved state is restored first. Then the
 * layout is inflated and its title, message and buttons are bound from those fields. Each click
 * notifies the choice listener, then the dialog listener, and then dismisses the dialog.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * Dialog asking the user to confirm or cancel: title, message and two buttons. The validate
 * button reports onPositive and the cancel button onNegative to the [ChoiceListener], and
 * onConfirm or onCancel to the [dialogListener]; the dialog closes after either.
 */
open class ChoiceDialog : BaseDialog() {

    /**
     * Set by newInstance and may stay null; when it is null, only the dialogListener hears the
     * clicks.
     */
    private var choiceListener: ChoiceListener? = null

    fun setChoiceListener(listener: ChoiceListener?) {
        choiceListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs before layoutId and the texts are read below, so whatever restoreState sets is
        // what gets bound.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }
        val view = inflater.inflate(layoutId, container, false)
        // A view missing from the chosen layout is skipped because each lookup is null-safe, so a
        // layout without a cancel button simply shows none.
        view.findViewById<TextView>(androidx.loader.R.id.title)?.text = title
        view.findViewById<TextView>(androidx.transition.R.id.message)?.text = message
        view.findViewById<Button>(R.id.validate)?.apply {
            text = validateText
            setOnClickListener {
                // Order on each click: the choice listener, then the dialog listener, then
                // dismiss.
                choiceListener?.onPositive(this@ChoiceDialog)
                dialogListener?.onConfirm(this@ChoiceDialog)
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.cancel)?.apply {
            text = cancelText
            setOnClickListener {
                choiceListener?.onNegative(this@ChoiceDialog)
                dialogListener?.onCancel(this@ChoiceDialog)
                dismiss()
            }
        }
        return view
    }

    companion object {

        @JvmStatic
        fun newInstance(
            title: CharSequence?,
            message: CharSequence?,
            cancelText: CharSequence?,
            validateText: CharSequence?,
            layoutId: Int,
            listener: ChoiceListener?
        ): ChoiceDialog = ChoiceDialog().also {
            it.title = title
            it.message = message
            it.cancelText = cancelText
            it.validateText = validateText
            it.layoutId = layoutId
            it.setChoiceListener(listener)
        }

        /** A validate/cancel dialog whose buttons run the given actions. */
        @JvmStatic
        fun createChoiceDialog(
            title: CharSequence?,
            message: CharSequence?,
            cancelText: CharSequence?,
            validateText: CharSequence?,
            onCancel: (ChoiceDialog?) -> Unit,
            onValidate: (ChoiceDialog?) -> Unit
        ): ChoiceDialog {
            return newInstance(title, message, cancelText, validateText, R.layout.re_dialog_validate, object : ChoiceListener {
                // The cast yields null when the caller passes a dialog that is not a ChoiceDialog;
                // the neutral callback does nothing.
                override fun onPositive(baseDialog: BaseDialog) = onValidate(baseDialog as? ChoiceDialog)
                override fun onNegative(baseDialog: BaseDialog) = onCancel(baseDialog as? ChoiceDialog)
                override fun onNeutral(baseDialog: BaseDialog) = Unit
            })
        }
    }
}
