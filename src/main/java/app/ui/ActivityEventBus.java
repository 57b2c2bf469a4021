package app.ui;

/**
 * Bus of the activities and their fragments (results of permission requests, settings changes),
 * see {@link PermissionBus}.
 */
public class ActivityEventBus extends PermissionBus {
    private static final ActivityEventBus BUS = new ActivityEventBus();

    public static ActivityEventBus getBus() {
        return BUS;
    }

    /** Marks [event] as the last one handled: it is no longer delivered to later subscribers. */
    public void setLastEvent(Object event) {
        removeStickyEvent(event);
    }
}
