package app.ui;

/** Callbacks of the choices made from a fragment's action bar submenu. */
public final class ActivityResults {
    private ActivityResults() {
    }

    /** Told which submenu entry the user chose. */
    public interface ResultCallback {
        void onResult(MenuEntries.MenuEntry entry);
    }
}
