/*
 * Builds a ReactiveRequest that wraps the contacts observable from ContactsLoader under the fixed
 * id READ_CONTACT_STREAM_ID and passes false as its last argument. The context must not be null.
 */
package app.ui;

import android.content.Context;

public final class ContactStreamProvider extends CachePolicy {
    public final ReactiveRequest createContactStream(Context context) {
        RuntimeChecks.requireNonNull(context, "");
        return new ReactiveRequest(new RequestId("READ_CONTACT_STREAM_ID"), new ContactsLoader(context).createContactsObservable(), false);
    }
}
