/*
 * Wraps a title and optional texts in a ConfirmationCard, passing null as its second argument, and
 * keeps a no-argument listener.
 */
package app.ui

class CallbackRequest(title:String,texts: ConfirmationTexts?, val listener: () -> Unit) :
    ConfirmationCard(title,null,texts)
