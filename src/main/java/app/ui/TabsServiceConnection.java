package app.ui;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public final class TabsServiceConnection extends CustomTabsServiceConnection {

    /**
     * Held weakly so this connection does not keep the listener reachable. Once the listener is
     * collected, callbacks are dropped without notice.
     */
    private final WeakReference listenerRef;

    public TabsServiceConnection(final TabsConnectionListener listener) {
        super();
        Preconditions.checkNotNull(listener,"");
        listenerRef = new WeakReference(listener);
    }

    /**
     * Hands the connected client to the listener if it is still reachable.
     */
    public void onCustomTabsServiceConnected(final ComponentName name, final CustomTabsClient client) {
        Preconditions.checkNotNull(name,"");
        Preconditions.checkNotNull(client,"");
        // Null once the listener has been collected, and then the connected client is not handed
        // to anyone.
        TabsConnectionListener listener =
            (TabsConnectionListener)listenerRef.get();
        if (listener != null) listener.onTabsConnected(client);
    }

    /**
     * Notifies the listener, if it is still reachable, that the service is gone.
     */
    public void onServiceDisconnected(final ComponentName name) {
        Preconditions.checkNotNull(name,"");
        TabsConnectionListener listener =
            (TabsConnectionListener)listenerRef.get();
        if (listener != null) listener.onTabsDisconnected();
    }

}
