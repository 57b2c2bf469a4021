package app.ui;

/** Entries of the action bar submenu built by {@link ActionBarMenuHelper}. */
public final class MenuEntries {
    private MenuEntries() {
    }

    /** One entry of the submenu, shown under its title. */
    public static class MenuEntry {
        private final CharSequence title;

        public MenuEntry(CharSequence title) {
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }
}
