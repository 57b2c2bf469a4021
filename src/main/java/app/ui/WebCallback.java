/*
 * Serializable bean for callback availability. It holds an immediate-callback flag, the allowed
 * CallbackModes and a list of WebCallbackDay entries, each holding WebCallbackSchedule slots.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class WebCallback implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boolean.valueOf("") is Boolean.FALSE, since only "true", in any case, parses as true.
     */
    private Boolean isImmediateCallbackAllowed = Boolean.valueOf("");
    private CallbackModes callbackModesAllowed = null;
    private ArrayList<WebCallbackDay> days = new ArrayList<>();

    public WebCallback() {
        // Java deserialization runs neither this constructor nor the field initialisers, so
        // restored objects log nothing.
        AnimUtils.logDebug("WebCallback cree (constructeur)");
    }

    public Boolean getIsImmediateCallbackAllowed() {
        return isImmediateCallbackAllowed;
    }

    public void setIsImmediateCallbackAllowed(Boolean isImmediateCallbackAllowed) {
        this.isImmediateCallbackAllowed = isImmediateCallbackAllowed;
    }

    public CallbackModes getCallbackModesAllowed() {
        return callbackModesAllowed;
    }

    public void setCallbackModesAllowed(CallbackModes callbackModesAllowed) {
        this.callbackModesAllowed = callbackModesAllowed;
    }

    /**
     * Returns the stored list itself, so a caller's changes show here.
     */
    public ArrayList<WebCallbackDay> getDays() {
        return days;
    }

    public void setDays(ArrayList<WebCallbackDay> days) {
        this.days = days;
    }
}
