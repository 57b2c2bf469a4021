/*
 * Serializable bean holding the start and end of one callback slot as DateParser values, both null
 * until set.
 */
package app.ui;

import java.io.Serializable;

public class WebCallbackSchedule implements Serializable {
    private static final long serialVersionUID = 1L;

    private DateParser start = null;
    private DateParser end = null;

    public WebCallbackSchedule() {
        AnimUtils.logDebug("WebCallbackSchedule cree (constructeur)");
    }

    public DateParser getStart() {
        return start;
    }

    public void setStart(DateParser start) {
        this.start = start;
    }

    public DateParser getEnd() {
        return end;
    }

    public void setEnd(DateParser end) {
        this.end = end;
    }
}
