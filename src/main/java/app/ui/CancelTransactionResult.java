package app.ui;

import java.io.Serializable;

/**
 * Answer of the transaction validation service: whether the user is now blocked, the channel the
 * answer went through and the address to send the user back to in the requesting app.
 */
public class CancelTransactionResult implements Serializable {

    private boolean isBlocked;
    private String channel;
    private String appRedirectUrl;

    public boolean isBlocked() { return isBlocked; }
    public void setIsBlocked(boolean isBlocked) { this.isBlocked = isBlocked; }

    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }

    public String getAppRedirectUrl() { return appRedirectUrl; }
    public void setAppRedirectUrl(String appRedirectUrl) { this.appRedirectUrl = appRedirectUrl; }
}
