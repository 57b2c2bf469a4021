package app.ui;

public final class SavedSettingItem extends BooleanPreference {
    private String value;

    public final String getValue() {
        return this.value;
    }

    /**
     * Posts the current value through EventBus instead of persisting it here.
     */
    public final void saveValue() {
        EventBus.INSTANCE.post(this.value);
    }

    protected SavedSettingItem() {
        super(null, null, null, null, false);
    }
}
