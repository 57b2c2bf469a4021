/*
 * Boolean preference stored under HAS_OPERATIONS_SETTINGS_DETAILS that defaults to false and takes
 * its two text strings from resources.
 */
package app.ui;

public final class OperationsDetailsSetting extends BooleanPreference implements Switchable {
    public OperationsDetailsSetting() {
        super(ResourceStrings.getString2(2131888773), ResourceStrings.getString2(2131888772), null, "HAS_OPERATIONS_SETTINGS_DETAILS", false);
    }
}
