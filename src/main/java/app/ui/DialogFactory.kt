package app.ui

import android.app.Activity

/**
 * Builds the app's message dialogs ([InfoDialog]: one button closing it) and confirmation dialogs
 * ([ChoiceDialog]: validate and cancel buttons).
 */
object DialogFactory {

    /** Confirmation with the [texts]; validating calls [callback] with the dialog. */
    @JvmStatic
    fun create(texts: ConfirmationTexts, callback: (DialogSpec?) -> Unit): ChoiceDialog =
        ChoiceDialog.createChoiceDialog(texts.title, texts.positive, texts.no, texts.yes, { it?.dismiss() }, callback)

    /** Message dialog with a [title] and the [activity]'s OK button text. */
    @JvmStatic
    fun create(title: CharSequence?, activity: Activity?, message: CharSequence?): InfoDialog =
        InfoDialog.newInstance(title, message, activity?.getString(android.R.string.ok), 0)

    @JvmStatic
    fun create(message: CharSequence?): InfoDialog = createDialog(message)

    /** Message dialog closed by [buttonText]; an [important] one is not closed by touching outside. */
    @JvmStatic
    fun create(title: CharSequence?, message: CharSequence?, buttonText: CharSequence?, important: Boolean): InfoDialog =
        InfoDialog.newInstance(title, message, buttonText, 0).apply { setOutsideCancelable(!important) }

    @JvmStatic
    @JvmOverloads
    fun createDialog(message: CharSequence? = null, activity: Activity? = null): InfoDialog =
        InfoDialog.create(message, activity)

    @JvmStatic
    fun createErrorDialog(message: CharSequence?, activity: Activity?): InfoDialog =
        InfoDialog.create(message, activity)

    /** Confirmation of [message]; validating runs [onPositiveButtonClick]. */
    @JvmStatic
    fun createConfirmDialog(
        message: CharSequence?,
        positiveButtonText: CharSequence?,
        onPositiveButtonClick: () -> Unit,
        title: CharSequence? = null,
        negativeButtonText: CharSequence? = Res.getString(android.R.string.cancel)
    ): ChoiceDialog =
        ChoiceDialog.createChoiceDialog(title, message, negativeButtonText, positiveButtonText, { it?.dismiss() }, { onPositiveButtonClick() })

    /** Confirmation whose validate button runs [onValidate]. */
    @JvmStatic
    fun newInstance(
        title: CharSequence?,
        message: CharSequence?,
        positiveText: CharSequence?,
        negativeText: CharSequence?,
        onValidate: (ChoiceDialog?) -> Unit
    ): ChoiceDialog = ChoiceDialog.createChoiceDialog(title, message, negativeText, positiveText, { it?.dismiss() }, onValidate)

    /** Confirmation shown before leaving for an external page; validating runs [onPositive]. */
    @JvmStatic
    fun createSheet(
        title: CharSequence?,
        message: CharSequence?,
        buttonPositive: CharSequence?,
        buttonNegative: CharSequence?,
        onPositive: () -> Unit
    ): ChoiceDialog = createConfirmDialog(message, buttonPositive, onPositive, title, buttonNegative)

    /** Message dialog titled [title]; closing it runs [action]. */
    @JvmStatic
    fun build(title: CharSequence?, activity: Activity?, buttonText: CharSequence?, action: () -> Any?): InfoDialog =
        InfoDialog.newInstance(title, null, buttonText ?: activity?.getString(android.R.string.ok), 0).apply {
            callback = TxConsumer { action() }
        }

    /** Warning [message] closed by [buttonText]; closing it runs [onDismiss]. */
    @JvmStatic
    fun warning(message: CharSequence?, buttonText: CharSequence?, onDismiss: () -> Unit): InfoDialog =
        InfoDialog.newInstance(null, message, buttonText, 0).apply {
            callback = TxConsumer { onDismiss() }
        }

    /** Plain [message]; closing it runs [onDismiss]. */
    @JvmStatic
    fun message(message: CharSequence?, onDismiss: () -> Unit): InfoDialog = warning(message, null, onDismiss)
}
