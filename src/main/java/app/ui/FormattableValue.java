/*
 * A value formats itself by passing this to a ValueFormatter2; the one-argument overload supplies
 * an empty array rather than null.
 */
package app.ui;

public abstract class FormattableValue {

    public FormattableValue() {
    }

    public String format(ValueFormatter2 f, String... args) {
        return f.format2(this, args);
    }

    public String format(ValueFormatter2 f) {
        return format(f, new String[0]);
    }

}
