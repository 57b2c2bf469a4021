package app.ui;

import com.cic_prod.epasal.R;

/**
 * Form item inflating the "focus thief" layout, which can take focus
 * away from the other views of a form.
 */
public final class FocusThiefItem extends FormItem2 {
    /**
     * Takes no layout argument; the focus thief layout is always used.
     */
    public FocusThiefItem() {
        super(R.layout.re_lisa_element_focus_thief);
    }
}
