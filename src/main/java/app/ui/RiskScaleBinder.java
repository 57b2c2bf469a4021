/*
 * Binds a risk scale item: it rebuilds the list of text rows, one per output placed at the value
 * position, and shows the arrow only when the title and text outputs form one of the combinations
 * accepted by hasPositionMatch. Selected rows get a highlight colour, bold type and a background
 * picked by their place in the output list.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cic_prod.epasal.R;
import com.ei.views.AmountTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class RiskScaleBinder extends WidgetIdMatcher {
    public RiskScaleBinder() {
        super(R.layout.spid_item_generic_risk_scale);
    }

    @Override
    public void bind(View view, ListItem3 listItem3) {
        ArrayList<OutputItem> outputs;
        View view2 = view;
        Preconditions.checkNotNull(view2, "");
        Context context = view.getContext();
        LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.risk_scale_table);
        // Clearing first keeps rows from an earlier bind of the same view from piling up.
        linearLayout.removeAllViews();
        View findViewById = view2.findViewById(R.id.arrowLayout);
        Preconditions.requireNonNull(findViewById, "");
        boolean showArrow = false;
        // A null item or a null output list hides the arrow.
        if (!(listItem3 == null || (outputs = listItem3.getOutputs()) == null || !hasPositionMatch((List) outputs))) {
            showArrow = true;
        }
        ViewUtils.setVisible(findViewById, showArrow);
        if (listItem3 != null) {
            ArrayList<OutputItem> outputs2 = listItem3.getOutputs();
            if (outputs2 != null) {
                // Keeps only outputs at the value position, in list order; one row is inflated per
                // kept output.
                Collection arrayList = new ArrayList();
                Iterator it = outputs2.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (((OutputItem) next).isAtPosition(R.id.value)) {
                        arrayList.add(next);
                    }
                }
                for (OutputItem listOutput : (List<OutputItem>) arrayList) {
                    Context context2 = context;
                    View inflate = LayoutInflater.from(context2).inflate(R.layout.spid_element_risk_scale_text, linearLayout, false);
                    AmountTextView amountTextView = (AmountTextView) inflate.findViewById(R.id.value);
                    amountTextView.setText((CharSequence) listOutput.getValue());
                    // Only selected rows are restyled; unselected rows keep the inflated layout's
                    // colour, weight and background.
                    if (listOutput.isSelected()) {
                        Preconditions.requireNonNull(context2, "");
                        amountTextView.setTextColor(ColorResolver.resolveColor(context2, ThemeAttrs.ColorAttrs.SELECTED_TEXT));
                        // Style 1 is Typeface.BOLD.
                        amountTextView.setTypeface(null, 1);
                        Preconditions.requireNonNull(amountTextView, "");
                        applyOutputBackground(amountTextView, listItem3, listOutput);
                    }
                    linearLayout.addView(inflate);
                }
            }
        }
    }

    /**
     * The count covers only value-position outputs, while the index is taken in the full output
     * list. Example: with five value outputs, index 0 gets the first background, index 4 (count 5
     * minus 1) the last, and 1 to 3 the middle colour. An output not in the list has index -1 and
     * gets the middle colour unless the count is 0.
     */
    private final void applyOutputBackground(TextView textView, ListItem3 listItem3, OutputItem listOutput) {
        Integer num;
        Integer num2;
        int i;
        ArrayList<OutputItem> outputs;
        if (listItem3 == null || (outputs = listItem3.getOutputs()) == null) {
            num = null;
        } else {
            Iterable<OutputItem> iterable = outputs;
            // An empty list skips the loop and counts 0.
            if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                int i2 = 0;
                for (OutputItem output : iterable) {
                    // The counter only goes negative after passing Integer.MAX_VALUE, which
                    // throwOverflow reports.
                    if (output.isAtPosition(R.id.value) && (i2 = i2 + 1) < 0) {
                        CollectionUtils.throwOverflow();
                    }
                }
                i = i2;
            } else {
                i = 0;
            }
            num = Integer.valueOf(i);
        }
        ArrayList<OutputItem> outputs2 = listItem3 == null ? null : listItem3.getOutputs();
        if (outputs2 == null) {
            num2 = null;
        } else {
            num2 = Integer.valueOf(outputs2.indexOf(listOutput));
        }
        // Index 0 is checked first, so a single value output, which is both first and last, gets
        // the first background.
        if (num2 != null && num2.intValue() == 0) {
            Context context = textView.getContext();
            Preconditions.requireNonNull(context, "");
            textView.setBackground(ColorResolver.resolveDrawable(context, ThemeAttrs.ColorAttrs.FIRST_BACKGROUND));
        } else if (Preconditions.equal((Object) num2, (Object) num == null ? null : Integer.valueOf(num.intValue() - 1))) {
            Context context2 = textView.getContext();
            Preconditions.requireNonNull(context2, "");
            textView.setBackground(ColorResolver.resolveDrawable(context2, ThemeAttrs.ColorAttrs.LAST_BACKGROUND));
        } else {
            Context context3 = textView.getContext();
            Preconditions.requireNonNull(context3, "");
            textView.setBackgroundColor(ColorResolver.resolveColor(context3, ThemeAttrs.ColorAttrs.MIDDLE_BACKGROUND));
        }
    }

    // True when all titles and all texts are present, or only one of the two groups is present in full.
    private final boolean hasPositionMatch(List<OutputItem> list) {
        Iterable<Integer> iterable = CollectionUtils.listOf(Integer.valueOf(R.id.title1), Integer.valueOf(R.id.title2));
        Iterable<Integer> iterable2 = CollectionUtils.listOf(Integer.valueOf(R.id.text1), Integer.valueOf(androidx.loader.R.id.text2));

        // allTitles: both title ids are found among the outputs.
        boolean allTitles = true;
        for (Integer id : iterable) {
            boolean found = false;
            for (OutputItem output : list) {
                if (output.isAtPosition(id.intValue())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                allTitles = false;
                break;
            }
        }

        // allTexts: both text ids are found.
        boolean allTexts = true;
        for (Integer id : iterable2) {
            boolean found = false;
            for (OutputItem output : list) {
                if (output.isAtPosition(id.intValue())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                allTexts = false;
                break;
            }
        }

        // noTitles: neither title id is found.
        boolean noTitles = true;
        for (Integer id : iterable) {
            boolean found = false;
            for (OutputItem output : list) {
                if (output.isAtPosition(id.intValue())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                noTitles = false;
                break;
            }
        }

        // noTexts: neither text id is found.
        boolean noTexts = true;
        for (Integer id : iterable2) {
            boolean found = false;
            for (OutputItem output : list) {
                if (output.isAtPosition(id.intValue())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                noTexts = false;
                break;
            }
        }

        // Worked cases: title1 and title2 with no texts gives true; title1, title2 and text1 gives
        // false, since the texts are neither all present nor all absent; an empty list gives
        // false, because no titles with no texts is not an accepted pair.
        return allTitles && allTexts || allTitles && noTexts || allTexts && noTitles;
    }
}
