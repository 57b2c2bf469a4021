/*
 * Extends ConfirmationCard with an Intent fixed at construction; the optional callback reaches the
 * superclass as its analytics argument.
 */
package app.ui

import android.content.Intent

/**
 * A [ConfirmationCard] that carries an [Intent].
 */
class IntentDialogItem : ConfirmationCard {
    val intent: Intent

    constructor(
        title: String,
        subtitle: String? = null,
        intent: Intent,
        callback: (() -> Unit)? = null
    ) : super(title, subtitle, analytics = callback) {
        this.intent = intent
    }
}
