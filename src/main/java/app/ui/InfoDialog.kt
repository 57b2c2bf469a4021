/*
 * Shows an alert dialog with a title, a message and one button that dismisses it. newInstance or
 * Factory.create fill the fields inherited from BaseDialog, and onCreateDialog reads them when the
 * dialog is shown.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog

/**
 * Dialog showing an information or error message with a single button that closes it.
 */
open class InfoDialog : BaseDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Runs before the builder reads title, message and validateText.
        restoreState(savedInstanceState)
        return AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(validateText ?: getString(android.R.string.ok)) { _, _ -> dismiss() }
                .create()
    }

    /** Java-facing builder, reached through [factory]. */
    class Factory {
        /**
         * Delegates to newInstance, for callers that hold the factory instance instead of calling
         * the static method.
         */
        fun create(title: CharSequence?, message: CharSequence?, buttonText: CharSequence?, layoutId: Int): InfoDialog =
                newInstance(title, message, buttonText, layoutId)
    }

    companion object {
        @JvmField
        val factory = Factory()

        @JvmStatic
        fun newInstance(title: CharSequence?, message: CharSequence?, buttonText: CharSequence?, layoutId: Int): InfoDialog =
                InfoDialog().apply {
                    this.title = title
                    this.message = message
                    this.validateText = buttonText
                    this.layoutId = layoutId
                }

        /** A dialog with only [message] and the default button. */
        @JvmStatic
        fun create(message: CharSequence?, context: Context?): InfoDialog =
                newInstance(null, message, context?.getString(android.R.string.ok), 0)
    }
}
