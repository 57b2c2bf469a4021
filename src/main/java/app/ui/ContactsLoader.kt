/*
 * Loads device contacts lazily. Each subscription emits a loading event, builds the list on the
 * subscribing thread, emits it in a success event, then completes.
 */
package app.ui

import android.content.Context

class ContactsLoader(private val context: Context) {
    fun createContactsObservable() = Observable.create<ResultEvent> { emitter ->
        emitter.onNext(LoadingEvent())
        emitter.onNext(SuccessEvent(buildContactList()))
        emitter.onComplete()
    }

    private fun buildContactList() = ContactListHolder(ContactRepository().loadContacts(context))
}
