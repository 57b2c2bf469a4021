/*
 * Binds key/value rows by looking up the container and its key and value text views and handing
 * all three to SplitRowLayout.arrangeWhenReady.
 */
package app.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cic_prod.epasal.R;

import java.util.Arrays;

public final class KeyValueItemBinder extends WidgetIdMatcher {
    public KeyValueItemBinder() {
        // Passes a copy, so the matcher does not share the array held by CardLayouts.
        super(copyOf(CardLayouts.INSTANCE.getKeyValueLayouts()));
    }

    private static int[] copyOf(int[] layouts) {
        return Arrays.copyOf(layouts, layouts.length);
    }

    @Override
    public void bind(View view, ListItem3 listItem3) {
        Preconditions.checkNotNull(view, "");
        View findViewById = view.findViewById(R.id.texts_VG);
        // Each lookup must succeed; a layout missing one of the three ids fails here.
        Preconditions.requireNonNull(findViewById, "");
        RelativeLayout relativeLayout = (RelativeLayout) findViewById;
        View findViewById2 = view.findViewById(R.id.key);
        Preconditions.requireNonNull(findViewById2, "");
        TextView textView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.value);
        Preconditions.requireNonNull(findViewById3, "");
        SplitRowLayout.arrangeWhenReady(relativeLayout, textView, (TextView) findViewById3);
    }
}
