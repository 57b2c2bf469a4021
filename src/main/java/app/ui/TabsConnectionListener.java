/*
 * Receives a Custom Tabs client on connection, and a call on disconnection.
 */
package app.ui;

import androidx.browser.customtabs.CustomTabsClient;

public interface TabsConnectionListener {

    void onTabsConnected(final CustomTabsClient client);

    void onTabsDisconnected();

}
