/*
 * Serializable bean for one callback day: its date, or null for the immediate option, and its list
 * of WebCallbackSchedule slots.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class WebCallbackDay implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Left null by the constructor, so a new day counts as immediate until setDate gives it a
     * date.
     */
    private DateParser date = null;
    private ArrayList<WebCallbackSchedule> hours = new ArrayList<>();

    public WebCallbackDay() {
        AnimUtils.logDebug("WebCallbackDay cree (constructeur)");
    }

    public DateParser getDate() {
        return date;
    }

    public void setDate(DateParser date) {
        this.date = date;
    }

    /**
     * Returns the live list, so changes made by the caller show here.
     */
    public ArrayList<WebCallbackSchedule> getHours() {
        return hours;
    }

    public void setHours(ArrayList<WebCallbackSchedule> hours) {
        this.hours = hours;
    }

    /** The immediate-callback option is the day without a date. */
    public boolean isImmediate() {
        return date == null;
    }
}
