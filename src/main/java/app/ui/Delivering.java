/*
 * Serializable bean describing how a one-time code was sent, with plain getters and setters for
 * each value and two helpers that test the delivery method.
 */
package app.ui;

import java.io.Serializable;

/**
 * How the one-time code is delivered to the user, as returned by the security web services.
 */
public class Delivering implements Serializable {

    /**
     * Channels the code can be sent through; PMAIL and CARD_KEY each have a test method below.
     */
    public enum DeliveringMethod {
        SMS, VOICE, PMAIL, CARD_KEY
    }

    /**
     * Whether the code has gone out or its delivery is delayed.
     */
    public enum DeliveringStatus {
        Delivered, DeliverDelayed
    }

    private DeliveringMethod method;
    private String desc;
    private DeliveringStatus status;
    private String transactionId;
    private boolean isNotificationOptional;
    private boolean isNotificationSent;
    /**
     * Boxed, so it stays null when no maximum wait is given; unboxing it into an int would then
     * throw.
     */
    private Integer waitForNotificationMaxTime;
    private InputPassword inputPassword;
    private InputHidden inputHidden;

    public DeliveringMethod getMethod() { return method; }
    public void setMethod(DeliveringMethod method) { this.method = method; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public DeliveringStatus getStatus() { return status; }
    public void setStatus(DeliveringStatus status) { this.status = status; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    /**
     * Named isIs because the boolean fields themselves start with is.
     */
    public boolean isIsNotificationOptional() { return isNotificationOptional; }
    public void setIsNotificationOptional(boolean isNotificationOptional) { this.isNotificationOptional = isNotificationOptional; }
    public boolean isIsNotificationSent() { return isNotificationSent; }
    public void setIsNotificationSent(boolean isNotificationSent) { this.isNotificationSent = isNotificationSent; }
    public Integer getWaitForNotificationMaxTime() { return waitForNotificationMaxTime; }
    public void setWaitForNotificationMaxTime(Integer waitForNotificationMaxTime) { this.waitForNotificationMaxTime = waitForNotificationMaxTime; }
    public InputPassword getInputPassword() { return inputPassword; }
    public void setInputPassword(InputPassword inputPassword) { this.inputPassword = inputPassword; }
    public InputHidden getInputHidden() { return inputHidden; }
    public void setInputHidden(InputHidden inputHidden) { this.inputHidden = inputHidden; }

    public boolean isPostalMailDeliveringMethod() {
        // False when no method is set, since null never equals an enum constant.
        return method == DeliveringMethod.PMAIL;
    }

    public boolean isPersonalCardKeyCodeDeliveringMethod() {
        return method == DeliveringMethod.CARD_KEY;
    }
}
