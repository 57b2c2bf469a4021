/*
 * A CurrencyFormatter3 whose getPattern reads the decimal_format string resource; all formatting
 * comes from the parent.
 */
package app.ui;

public final class ResourcePatternFormatter extends CurrencyFormatter3 {

    public ResourcePatternFormatter() {
        super();
    }

    @Override
    public String getPattern() {
        return ResourceStrings.getString2(R.string.decimal_format);
    }
}
