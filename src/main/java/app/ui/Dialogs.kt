package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.cic_prod.epasal.R

/** Builds the small dialogs of the contact picker and the review prompt. */
object Dialogs {

    /**
     * A message with a checkbox. The positive button reports the box state to [onPositiveClicked];
     * the negative button reports it to [onToggle], so the box state is applied even when the
     * dialog is closed without a positive click.
     */
    @JvmStatic
    fun checkbox(
        message: CharSequence?,
        checkboxLabel: CharSequence?,
        positiveLabel: CharSequence?,
        negativeLabel: CharSequence?,
        checked: Boolean,
        onPositiveClicked: (BaseDialog, Boolean) -> Unit,
        onToggle: (BaseDialog, Boolean) -> Unit,
    ): CheckboxDialog = CheckboxDialog.newInstance(
        null, message, positiveLabel, negativeLabel, checkboxLabel, checked, R.layout.re_dialog_checkbox,
        object : CheckboxDialog.ConfirmListener {
            override fun onConfirm(v: BaseDialog, checked: Boolean) = onPositiveClicked(v, checked)
            override fun onCancel(v: BaseDialog, checked: Boolean) = onToggle(v, checked)
        }
    )

    /** A message with one button that closes it. */
    @JvmStatic
    fun messageDialog(title: CharSequence? = null, message: CharSequence?, positiveButton: CharSequence?): BaseDialog =
        MessageDialog().apply {
            this.title = title
            this.message = message
            validateText = positiveButton
        }

    /**
     * A list of [items] (shown by their tag text) under [title] and [message]; picking one closes
     * the dialog and passes the item's tag to [onSelected].
     */
    @JvmStatic
    fun selectionDialog(
        context: Context?,
        title: CharSequence?,
        message: CharSequence?,
        items: ArrayList<Item>,
        onSelected: (BaseDialog, Any?) -> Unit,
    ): BaseDialog = SelectionDialog().apply {
        this.title = title
        this.message = message
        this.items = items
        this.onSelected = onSelected
    }

    /** Dialog showing [message] with a single button. */
    class MessageDialog : BaseDialog() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            restoreState(savedInstanceState)
            return AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(validateText ?: getString(android.R.string.ok)) { _, _ -> dismiss() }
                .create()
        }
    }

    /** Dialog listing items to pick one; the message is shown as the list header. */
    class SelectionDialog : BaseDialog() {
        var items: List<Item> = emptyList()
        var onSelected: ((BaseDialog, Any?) -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            restoreState(savedInstanceState)
            val visible = items.filter { it.isVisible }
            val builder = AlertDialog.Builder(requireContext()).setTitle(title)
            message?.let { text ->
                builder.setCustomTitle(android.widget.TextView(requireContext()).apply {
                    val padding = (resources.displayMetrics.density * 20).toInt()
                    setPadding(padding, padding, padding, padding / 2)
                    this.text = listOfNotNull(title, text).joinToString("\n")
                })
            }
            return builder
                .setItems(visible.map { it.tag?.toString() ?: "" }.toTypedArray()) { _, which ->
                    onSelected?.invoke(this, visible[which].tag)
                    dismiss()
                }
                .create()
        }
    }
}
