package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cic_prod.epasal.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds a form row by row into the layout's holder and dispatches button clicks by their
 * FormAction tag. The instance is retained, so field values survive view recreation through
 * previousWidgets.
 */
public abstract class AbstractFormFragment extends AppFragment  implements View.OnClickListener {
    private ViewGroup formContainer, buttonContainer, mainHolder, headerHolder;
    private ViewGroup emptyHolder = null;
    private Form widgets = new Form();
    protected Button primaryButton = null;
    private ResultCallback activityResultListener;
    private EditTextField lastInput = null;
    private Form previousWidgets = null;
    private Bundle restoredState;


    public int getButtonHolderId() {
        return R.id.button_holder_VG;
    }

    public int getHolderId() {
        return R.id.holder_VG;
    }

    /**
     * true keeps the soft keyboard shown while resumed, false keeps it hidden; see onResume.
     */
    protected boolean shouldAdjustResize() {
        return true;
    }

    /**
     * Widget values and view ids are written to and read from saved state only when this returns
     * true.
     */
    protected boolean shouldSaveState() {
        return false;
    }


    /**
     * @return layout id to load on fragment view creation
     */
    public int getLayoutResId() {
        return R.layout.lisa_form_layout;
    }

    /**
     * @return layout id of the validate button, or null to use the default button layout
     */
    public Integer getValidateLabelRes() {
        return null;
    }

    public Integer getCancelLabelRes() {
        return null;
    }

    public Integer getModifyLabelRes() {
        return null;
    }

    /**
     * Called when the form is valid.
     */
    public abstract void onFormValid();

    /**
     * Called when the form is invalid.
     *
     * @param reason contains the reason why form is invalid
     */
    public abstract void onFormInvalid(ArrayList<FieldError> reason);


    /**
     * Called when a form button other than the validate one is clicked
     */
    public abstract void onButtonClick(Button button, FormAction type);


    public AbstractFormFragment() {
        // Retained across configuration changes, so fields such as widgets, restoredState and
        // lastInput keep their values while views are rebuilt.
        setRetainInstance(true);
    }

    public View createProgressView() {
        return getActivity().getLayoutInflater().inflate(R.layout.lisa_progressbar, null);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // The old view's fields are kept so restorePreviousWidgets can copy their values into the
        // fields rebuilt for the new view.
        previousWidgets = widgets;
        widgets = new Form();
        View root = inflater.inflate(getLayoutResId(), parent, false);
        formContainer = (ViewGroup) root.findViewById(getHolderId());
        buttonContainer = (ViewGroup) root.findViewById(getButtonHolderId());
        mainHolder = (ViewGroup) root.findViewById(R.id.main_holder_VG);
        headerHolder = (ViewGroup) root.findViewById(R.id.header_holder_VG);

        // Layouts without a separate main, button or header holder fall back to the form holder.
        if (mainHolder == null) {
            mainHolder = formContainer;
        }
        if (buttonContainer == null) {
            buttonContainer = formContainer;
        }
        if (headerHolder == null) {
            headerHolder = formContainer;
        }
        emptyHolder = (ViewGroup) root.findViewById(R.id.empty_holder_VG);
        // createProgressView runs twice, once as a non-null check and once for the view actually
        // added. Returning null disables the placeholder. addRow, addInput, addCheckBoxWidget and
        // addSpinnerWidget clear it, but addWidget alone does not.
        if(emptyHolder != null && createProgressView() != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            emptyHolder.addView(createProgressView(), params);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Buttons found in the layout get a FormAction tag. onClick ignores any view without one.
        View validateButton = view.findViewById(R.id.validate_BT_form);
        View modifyButton = view.findViewById(R.id.modify_BT_form);
        View cancelButton = view.findViewById(R.id.cancel_BT_form);

        if (validateButton != null) {
            validateButton.setTag(FormAction.VALIDATE);
            validateButton.setOnClickListener(this);
        }
        if (modifyButton != null) {
            modifyButton.setTag(FormAction.MODIFY);
            modifyButton.setOnClickListener(this);
        }
        if (cancelButton != null) {
            cancelButton.setTag(FormAction.CANCEL);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the saved bundle is applied, so values from restoredState take precedence
        // over the positional copy.
        restorePreviousWidgets();

        if (restoredState != null) {
            restoreWidgetValues(restoredState);
        }

        if (getHostActivity() != null ) {
            if (shouldAdjustResize()) {
                getHostActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            } else {
                getHostActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    /**
     * Applies values saved under indexed keys, then puts back the view ids changed in
     * onSaveInstanceState. Does nothing unless shouldSaveState() is true, and the id map saved
     * with the values must be present.
     */
    private void restoreWidgetValues(Bundle savedInstanceState) {

        if (shouldSaveState() && savedInstanceState != null && getWidgets() != null && getWidgets().getFields() != null) {

            for (int i = 0; i < getWidgets().getFields().size(); i++) {
                // Field i reads key FORM_RESTORATION_WIDGET_VALUES + i; for example, field 2 reads
                // the prefix followed by "2". A missing value leaves that field as it is.
                Serializable value = savedInstanceState.getSerializable(FORM_RESTORATION_WIDGET_VALUES + String.valueOf(i));

                if (value != null) {
                    // A view-less EditTextField serves only to carry the stored value into applyFrom.
                    FormField2 storedWidget = new EditTextField(null, null, null);
                    storedWidget.setStoredValue(value);

                    getWidgets().getFields().get(i).applyFrom(storedWidget);
                }
            }

            HashMap<Integer, Integer> idMap = (HashMap<Integer, Integer>) savedInstanceState.getSerializable(FORM_RESTORATION_ID_MAP);

            for (FormField2 widget : getWidgets().getFields()) {
                if (widget instanceof HasView) {
                    View view = ((HasView) widget).getView();

                    // Views without an entry in idMap keep their current id.
                    Integer restoredId = idMap.get(view.getId());
                    if (restoredId != null) {
                        view.setId(restoredId);
                    }
                }
            }

            restoredState = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Stored values are refreshed first, so the values written below are current.
        saveWidgetValues();
        HashMap<Integer, Integer> idMap = new HashMap<>(); // maps the temporary ids back to the original ones

        if (shouldSaveState()) {
            // Every view widget gets a new id from IdGenerator before super runs.
            // restoreWidgetValues undoes this using idMap.
            for (FormField2 widget : getWidgets().getFields()) {
                if (widget instanceof HasView) {
                    View view = ((HasView) widget).getView();
                    int newId = IdGenerator.nextId();
                    int oldId = view.getId();
                    view.setId(newId);
                    idMap.put(newId, oldId);
                }
            }
        }

        super.onSaveInstanceState(state);

        if (shouldSaveState()) {
            // A failure while writing values is logged and the id map is still stored. Fields
            // after the failing one are not written.
            try {
                for (int i = 0; i < getWidgets().getFields().size(); i++) {
                    state.putSerializable(FORM_RESTORATION_WIDGET_VALUES + String.valueOf(i), getWidgets().getFields().get(i).getStoredValue());
                }
            } catch (Exception e) {
                Logger2.logError(e);
            }
            state.putSerializable(FORM_RESTORATION_ID_MAP, idMap);
            // Keeps the bundle so onResume can reapply it to the retained instance.
            restoredState = state;
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreWidgetValues(savedInstanceState);
    }

    private void saveWidgetValues() {
        for (FormField2 widget : widgets.getFields()) {
            widget.saveValue();
            Logger2.logDebug("saving " + widget + " " + widget.getStoredValue());
        }
    }

    /**
     * Inserts a custom row in the form
     *
     * @param row custom view to be added. This View will *NOT* be considered as a field.
     * @return the inserted row
     */
    public ListItem2 addRow(ListItem2 row) {
        formContainer.addView(row.inflate(getActivity().getLayoutInflater(), formContainer));
        if(emptyHolder != null) {
            emptyHolder.removeAllViews();
        }
        return row;
    }

    public Form getWidgets() {
        return widgets;
    }

    /**
     * Add a form field at the end of the form.
     *
     * @param widget inserted widget
     */
    public <T extends FormField2> T addWidget(T widget) {
        widgets.addField(widget);
        return widget;
    }

    /**
     * Adds an input field at the end of the form, with a title
     *
     * @param layoutID layout id of the inputField
     * @param title    title of the inputField, or null for an empty title
     * @param hint     text of the hint
     * @return the added field
     */
    public EditTextField addInputField(int layoutID, String title, String hint) {
        return addInputFieldWithUnit(layoutID, title, hint, null);
    }

    /**
     * Adds an input field at the end of the form, with a title and unit
     *
     * @param layoutID layout id of the inputField
     * @param title    title of the inputField, or null for an empty title
     * @param hint     text of the hint
     * @param unit     text of the unit (can be null)
     * @return the added field
     */
    public EditTextField addInputFieldWithUnit(int layoutID, String title, String hint, String unit) {
        return addInput(buildInputField(layoutID, title, hint, unit));
    }

    /**
     * Builds an input field whose layout is inserted at the end of the form, with a title and unit
     *
     * @param layoutID layout id of the inputField
     * @param title    title of the inputField, or null for an empty title
     * @param hint     text of the hint
     * @param unit     text of the unit (can be null)
     * @return the built field
     */
    public EditTextField buildInputField(int layoutID, String title, String hint, String unit) {
        // The layout must contain input_ET and title_TV, and also unit_TV when a unit is given.
        View inputLayout = addTitledLayout(layoutID, title);
        EditText edit = (EditText) inputLayout.findViewById(R.id.input_ET);
        TextView titleTV = (TextView) inputLayout.findViewById(R.id.title_TV);
        // A null or empty unit leaves the unit view as the layout defines it; only a non-empty
        // unit makes it visible.
        if (unit != null) {
            TextView unitTV = (TextView) inputLayout.findViewById(R.id.unit_TV);
            if (!"".equals(unit)) {
                unitTV.setVisibility(View.VISIBLE);
                unitTV.setText(unit);
            }
        }
        if (hint == null) {
            hint = "";
        }
        edit.setHint(hint);

        return new EditTextField(edit, titleTV, inputLayout);
    }

    /**
     * Adds an already existing field at the end of the form.
     *
     * @param field inserted field
     * @return added field
     */
    public EditTextField addInput(EditTextField field) {
        // Remembered for setupButtons, which wires the keyboard action of the last added input.
        // Add fields before calling setupButtons.
        this.lastInput = field;
        addWidget(field);
        if(emptyHolder != null) {
            emptyHolder.removeAllViews();
        }
        return field;
    }

    /**
     * Adds a checkBox at the end of the form.
     *
     * @param layoutID layout id of the checkBox
     * @param checked  true if the checkBox is checked, by default
     * @param id       id of the checkbox in the layout
     * @return created CheckBoxField
     */
    public CheckBoxField2 addCheckBox(int layoutID, String text, Boolean checked, int id) {
        return addCheckBoxWidget(buildCheckBox(layoutID, text, checked, id));
    }

    /**
     * Creates a checkBox whose layout is inserted at the end of the form.
     *
     * @param layoutID layout id of the checkBox
     * @param checked  true if the checkBox is checked, by default
     * @return created CheckBoxField
     */
    private CheckBoxField2 buildCheckBox(int layoutID, String text, Boolean checked, int id) {
        View checkBoxLayout = addLayout(layoutID);
        CompoundButton checkBox = (CompoundButton) checkBoxLayout.findViewById(id);
        checkBox.setText(text);
        // checked is unboxed here, so a null Boolean throws.
        checkBox.setChecked(checked);

        return new CheckBoxField2(checkBox, checkBoxLayout);
    }

    /**
     * Adds an already created checkbox at the end of the form
     *
     * @param checkBoxField checkbox to insert in the form
     * @return inserted checkbox
     */
    public CheckBoxField2 addCheckBoxWidget(CheckBoxField2 checkBoxField) {
        addWidget(checkBoxField);
        if(emptyHolder != null) {
            emptyHolder.removeAllViews();
        }
        return checkBoxField;
    }

    /**
     * Adds a Spinner at the end of the form, with the given title
     *
     * @param layoutID layout id of the spinner
     * @return the added spinner field
     */
    public <T> SpinnerField<T> addSpinner(int layoutID, String text, BaseAdapter adapter, final SpinnerField.ItemSelectionListener<T> callback) {
        return addSpinnerWidget(addSpinnerDefault(layoutID, text, adapter, callback));
    }

    /**
     * Adds a Spinner at the end of the form, with the given title and spinner view id
     *
     * @param layoutID layout id of the spinner
     * @return the added spinner field
     */
    public <T> SpinnerField<T> addSpinnerWithId(int layoutID, int spinnerID, String text, BaseAdapter adapter, final SpinnerField.ItemSelectionListener<T> callback) {
        return addSpinnerWidget(buildSpinner(layoutID, spinnerID, text, adapter, callback));
    }

    /**
     * Creates a spinner using the default spinner view id
     *
     * @param text     text of the spinner placeholder
     * @param adapter  adapter of the spinner
     * @param callback called when user select an item of the spinner
     */
    public <T> SpinnerField<T> addSpinnerDefault(int layoutID, String text, BaseAdapter adapter, final SpinnerField.ItemSelectionListener<T> callback) {
        return buildSpinner(layoutID, R.id.input_SP, text, adapter, callback);

    }

    /**
     * Creates a spinner whose layout is inserted at the end of the form
     *
     * @param layoutID id of the layout used to create the new spinner
     * @param text     text of the spinner placeholder
     * @param adapter  adapter of the spinner
     * @param callback called when user select an item of the spinner
     */
    public <T> SpinnerField<T> buildSpinner(int layoutID, int spinnerID, String text, BaseAdapter adapter, final SpinnerField.ItemSelectionListener<T> callback) {
        View spinnerLayout = addLayout(layoutID);
        Spinner spinner = (Spinner) spinnerLayout.findViewById(spinnerID);
        TextView title = (TextView) spinnerLayout.findViewById(R.id.input_TV);
        // A null text hides the title instead of leaving it empty.
        if (text != null) {
            title.setText(text);
        } else {
            title.setVisibility(View.GONE);
        }
        spinner.setAdapter(adapter);

        SpinnerField<T> field = new SpinnerField<>(spinner, title, spinnerLayout);
        if (callback != null) {
            field.setOnSelectionChanged(callback, false);
        }
        return field;
    }

    public <T> SpinnerField<T> addSpinnerWidget(SpinnerField<T> field) {
        addWidget(field);
        if(emptyHolder != null) {
            emptyHolder.removeAllViews();
        }
        return field;
    }

    /**
     * Inserts a layout to the form
     *
     * @param layoutID id of the layout to be added.
     * @return inserted layout
     */
    protected View addLayout(int layoutID) {
        // Inflated against the container for its layout params but not attached, then added. This
        // makes the returned view the row itself rather than the container.
        View layout = getActivity().getLayoutInflater().inflate(layoutID, formContainer, false);
        formContainer.addView(layout);
        return layout;
    }

    /**
     * Adds a title to an inserted layout
     *
     * @param layoutID id of the layout to be added.
     * @param title    custom title
     * @return inserted layout
     */
    protected View addTitledLayout(int layoutID, String title) {
        View layout = addLayout(layoutID);
        TextView titleLabel = (TextView) layout.findViewById(R.id.title_TV);
        if (titleLabel != null) {
            if (title == null) {
                title = "";
            }
            titleLabel.setText(title);
        }
        return layout;
    }

    /**
     * Button order depends on isValidateFirst(): true gives validate, modify, cancel; false gives
     * cancel, modify, validate. A null text omits that button; leftText labels validate and
     * rightText labels modify. The holder layout must contain buttonholder_VG, and each button
     * layout a Button with buttonId.
     */
    public void setupButtons(int buttonHolderLayoutId, int buttonLayoutId, int buttonId, String leftText, String cancelText, String rightText) {

        boolean leftIsPrimary = AppSettings.getInstance(getActivity()).isValidateFirst();

        getActivity().getLayoutInflater().inflate(buttonHolderLayoutId, buttonContainer);
        ViewGroup buttonHolder = (ViewGroup) buttonContainer.findViewById(R.id.buttonholder_VG);

        Integer validateRes = getValidateLabelRes();
        Integer modifyRes = getModifyLabelRes();
        Integer cancelRes = getCancelLabelRes();


        Button leftButton = null;
        Button cancelButton = null;
        Button rightButton = null;

        if (leftIsPrimary && leftText != null) {
            // A label resource from getValidateLabelRes() replaces buttonLayoutId as the layout,
            // for this button only.
            int layoutId = validateRes != null ? validateRes : buttonLayoutId;
            View button = getActivity().getLayoutInflater().inflate(layoutId, buttonHolder, false);
            leftButton = (Button) button.findViewById(buttonId);
            leftButton.setText(leftText);
            leftButton.setTag(FormAction.VALIDATE);
            // primaryButton changes only when a validate button is created; otherwise it keeps any
            // earlier value.
            primaryButton = leftButton;
            buttonHolder.addView(button);
        }
        else if (!leftIsPrimary && cancelText != null) {
            int layoutId = cancelRes != null ? cancelRes : buttonLayoutId;
            View button = getActivity().getLayoutInflater().inflate(layoutId, buttonHolder, false);
            cancelButton = (Button) button.findViewById(buttonId);
            cancelButton.setText(cancelText);
            cancelButton.setTag(FormAction.CANCEL);
            buttonHolder.addView(button);
        }


        if (rightText != null) {
            int layoutId = modifyRes != null ? modifyRes : buttonLayoutId;
            View button = getActivity().getLayoutInflater().inflate(layoutId, buttonHolder, false);
            rightButton = (Button) button.findViewById(buttonId);
            rightButton.setText(rightText);
            rightButton.setTag(FormAction.MODIFY);
            buttonHolder.addView(button);
        }

        if (leftIsPrimary && cancelText != null) {
            int layoutId = cancelRes != null ? cancelRes : buttonLayoutId;
            View button = getActivity().getLayoutInflater().inflate(layoutId, buttonHolder, false);
            cancelButton = (Button) button.findViewById(buttonId);
            cancelButton.setText(cancelText);
            cancelButton.setTag(FormAction.CANCEL);
            buttonHolder.addView(button);
        }
        else if (!leftIsPrimary && leftText != null) {
            int layoutId = validateRes != null ? validateRes : buttonLayoutId;
            View button = getActivity().getLayoutInflater().inflate(layoutId, buttonHolder, false);
            leftButton = (Button) button.findViewById(buttonId);
            leftButton.setText(leftText);
            leftButton.setTag(FormAction.VALIDATE);
            primaryButton = leftButton;
            buttonHolder.addView(button);
        }

        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        // Only a required last input gets the IME action. An optional input, or none at all,
        // leaves the keyboard as is.
        if (primaryButton != null && lastInput != null && !lastInput.isOptional()) {
            lastInput.getEditText().setImeOptions(imeOptions);
            // With the default IME_ACTION_SEND, the keyboard send key shows the primary button's
            // label and clicks that button, which validates the form.
            if(imeOptions == EditorInfo.IME_ACTION_SEND) {
                lastInput.getEditText().setImeActionLabel(primaryButton.getText(), EditorInfo.IME_ACTION_SEND);
                final AbstractFormFragment self = this;
                lastInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            self.primaryButton.performClick();
                            return true;
                        }
                        return false;
                    }
                });
            }

        }

    }

    /**
     * Starts at -1. onActivityResult forwards only results whose request code equals this value.
     */
    private int requestCode = -1;
    private static final String FORM_RESTORATION_WIDGET_VALUES = "com.ei.controls.fragments.templates.EIFormFragmentTemplate.FORM_RESTORATION_WIDGET_VALUES";
    private static final String FORM_RESTORATION_ID_MAP = "com.ei.controls.fragments.templates.EIFormFragmentTemplate.FORM_RESTORATION_ID_MAP";
    private                int     imeOptions             = EditorInfo.IME_ACTION_SEND;

    /**
     * Copies values by position, and only between fields of exactly the same class. If the new
     * form has fewer fields, the lookup throws; the exception is logged and the remaining fields
     * keep their built values. previousWidgets is always cleared.
     */
    private void restorePreviousWidgets() {
        try {
            if (previousWidgets != null) {
                int i = 0;
                for (FormField2 widget : previousWidgets.getFields()) {
                    FormField2 currentWidget = widgets.getFields().get(i++);
                    if (widget.getClass().equals(currentWidget.getClass())) {
                        currentWidget.applyFrom(widget);
                        Logger2.logDebug("restoring " + widget + " " + widget.getStoredValue());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        } finally {
            previousWidgets = null;
        }

    }

    /**
     * Validates the form and reports the result to onFormValid or onFormInvalid
     */
    public void validateForm() {
        ArrayList<FieldError> errors = new ArrayList<>();
        boolean validated = widgets.validate(errors);
        if (validated) {
            onFormValid();
        } else {
            onFormInvalid(errors);
        }
    }


    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Only Buttons with a tag reach the dispatcher, and tags that are not a FormAction are
        // ignored there.
        if (view instanceof Button && tag != null) {
            handleButtonClick((Button) view, tag);
        }
    }

    private void handleButtonClick(Button button, Object tag) {
        if (tag instanceof FormAction) {
            FormAction type = (FormAction) tag;
            switch (type) {
                // Validate runs form validation; every other type goes to onButtonClick.
                case VALIDATE:
                    validateForm();
                    break;
                case CANCEL:
                case MODIFY:
                default:
                    onButtonClick(button, (FormAction) tag);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null && requestCode == this.requestCode) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }


}
