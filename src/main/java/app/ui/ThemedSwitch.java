/*
 * Forwards the context and attributes to BaseSwitch, always adding true as the third argument.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ThemedSwitch extends BaseSwitch {
    public ThemedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
