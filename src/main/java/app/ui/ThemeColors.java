/*
 * Holds a fixed palette of packed colour ints, built with Color.rgb and exposed through static
 * getters.
 */
package app.ui;

import android.graphics.Color;

public final class ThemeColors {

    public static final int getPrimaryColor() {
        return primaryColor;
    }

    public static final int getAccentColor() {
        return accentColor;
    }

    public static final int getLightGrayColor() {
        return lightGrayColor;
    }

    public static final int getLinkColor() {
        return linkColor;
    }

    public static final int getTitleColor() {
        return titleColor;
    }

    public static final int getSilverColor() {
        return silverColor;
    }

    /**
     * Primary, title, accent and link share one value, so their getters return the same int; each
     * colour is fully opaque because Color.rgb sets alpha to 255.
     */
    private static final int primaryColor  = Color.rgb(19, 79, 145),
                             titleColor    = Color.rgb(19, 79, 145),
                             accentColor   = Color.rgb(19, 79, 145),
                             linkColor     = Color.rgb(19, 79, 145),
                             silverColor   = Color.rgb(189, 195, 199),
                             lightGrayColor= Color.rgb(233, 233, 233);
}
