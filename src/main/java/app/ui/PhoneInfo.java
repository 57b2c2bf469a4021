/*
 * Serializable holder for a phone number and its cost details: a label, a per-call and a
 * per-minute Amount2, and a PhoneType saying whether the service and the call are free or paid.
 */
package app.ui;

import java.io.Serializable;

public class PhoneInfo implements Serializable {
    private String costLabel;
    private Amount2 costPerCall;
    private Amount2 costPerMinute;
    private String phoneNumber;
    private PhoneType phoneType;

    public enum PhoneType {
        Free_Service_Free_Call,
        Free_Service_Paid_Call,
        Paid_Service_Paid_Call
    }

    public Amount2 getCostPerMinute() {
        return this.costPerMinute;
    }

    public void setCostPerMinute(Amount2 amount2) {
        this.costPerMinute = amount2;
    }

    public Amount2 getCostPerCall() {
        return this.costPerCall;
    }

    public void setCostPerCall(Amount2 amount2) {
        this.costPerCall = amount2;
    }

    public String getCostLabel() {
        return this.costLabel;
    }

    public void setCostLabel(String str) {
        this.costLabel = str;
    }

    public PhoneType getPhoneType() {
        return this.phoneType;
    }

    public void setPhoneType(PhoneType phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String str) {
        this.phoneNumber = str;
    }

    /**
     * Any number with a phone type set counts as special, whichever type it is; a null type marks
     * an ordinary number.
     */
    public boolean isSpecialPhoneNumber() {
        return this.phoneType != null;
    }
}
