/*
 * Forwards the context and attributes to BaseCheckBox, always adding true as the third argument.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ThemedCheckBox extends BaseCheckBox {
    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
