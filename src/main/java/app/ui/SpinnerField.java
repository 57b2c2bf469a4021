/*
 * Adapts a Spinner to the form-field model, and the value is the selected item cast to T.
 * setOnSelectionChanged installs the Spinner's item listener, which reports each selection to one
 * ItemSelectionListener and then to the value listeners. saveValue and applyFrom work on the
 * selected position, not the item.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

public final class SpinnerField<T> extends FormField2 implements HasView {
    private Spinner spinner;
    boolean ignoreNextSelection = false;

    @Override
    public View getView() {
        return this.getSpinner();
    }

    public SpinnerField(Spinner spinner, TextView labelLink, View parent) {
        super(parent, labelLink);
        this.spinner = spinner;
    }


    public Spinner getSpinner() {
        return this.spinner;
    }

    @Override
    public T getValue() {
        // This is an unchecked cast, so a mismatch with T only shows up where the caller uses the
        // item.
        return (T) this.spinner.getSelectedItem();
    }

    /**
     * Sets the listener notified when the selection changes.
     * @param ignoreNextSelectionChange if true, the next selection event is skipped
     */
    public void setOnSelectionChanged(final ItemSelectionListener<T> listener, boolean ignoreNextSelectionChange) {
        final SpinnerField<T> me = this;
        // Set before the listener is installed, so the next onItemSelected is swallowed; it is
        // cleared there after one use.
        this.ignoreNextSelection = ignoreNextSelectionChange;
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(me.ignoreNextSelection) {
                    me.ignoreNextSelection = false;
                    return;
                }
                T item = (T) parent.getItemAtPosition(position);
                listener.onItemSelected2(item);
                for(ValueListener l : me.getListeners()) {
                    // Value listeners get the item's toString, or null when nothing is selected,
                    // while the selection listener got the item itself.
                    l.onValueChanged(me.getValueAsString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void applyFrom(FormField2 preset) {
        // The stored value must be the Integer position saved by saveValue; a null fails on
        // unboxing.
        int selection = (int) preset.getStoredValue();
        this.getSpinner().setSelection(selection);
    }

    @Override
    public void saveValue() {
        // Stores the index, so a restore only matches if the other spinner's adapter lists items
        // in the same order.
        setStoredValue(this.getSpinner().getSelectedItemPosition());
    }

    public Object getValueAsString() {
        return this.getValue() != null ? this.getValue().toString() : null;
    }

    public interface ItemSelectionListener<T1> {
        public void onItemSelected2(T1 value);
    }
}
