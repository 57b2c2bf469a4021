/*
 * Base for form screens that build text, login, password, checkbox and spinner rows from shared
 * layouts. It forwards web-service lifecycle callbacks to a ServiceMenuHelper before the
 * superclass handles them. Each text row goes through buildItem, which adds the field with
 * addInputField and buildInputField and then sets its input kind; icon rows also show and tint an
 * image. buildInputField picks a plain EditText row or a TextInputLayout row depending on which
 * views the inflated layout holds. The form-outcome and button hooks do nothing here and are left
 * to subclasses.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.cic_prod.epasal.R;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFormFragment extends AbstractFormFragment implements WebServiceListener {
    private long delayMillis = 500;
    /**
     * Takes this fragment as its host and receives its menu, view and request callbacks.
     */
    private final ServiceMenuHelper menuHelper = new ServiceMenuHelper(this);

    protected int getTextInputLayoutId() {
        return R.layout.common_formitem_textinput;
    }

    protected int getIconColor() {
        return R.color.grey;
    }

    @Override
    public AppSettings getPreferences() throws NullPreferencesException {
        return getSettingsPreferences();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the view exists when the helper runs any pending action.
        this.menuHelper.onViewReady(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        this.menuHelper.onMenuCreated(menu, menuInflater);
    }

    @Override
    public void onError(WebServiceException e, WebServiceRequest webServiceRequest) {
        // The helper is told before the superclass, so its error flag is set by the time the
        // superclass reacts. The same order is used in onStarted and onFinished.
        this.menuHelper.onError(e, webServiceRequest);
        super.onError(e, webServiceRequest);
    }

    @Override
    public void onStarted(WebServiceRequest webServiceRequest) {
        this.menuHelper.onStarted(webServiceRequest);
        super.onStarted(webServiceRequest);
    }

    @Override
    public void onFinished(WebServiceRequest webServiceRequest) {
        this.menuHelper.onFinished(webServiceRequest);
        super.onFinished(webServiceRequest);
    }

    public AppPreferences getSettingsPreferences() throws NullPreferencesException {
        // The superclass preferences must be an AppPreferences, or this cast throws
        // ClassCastException.
        return (AppPreferences) super.getPreferences();
    }

    public CheckBoxField2 addCheckboxItem(String str, Boolean bool) {
        return addCheckBox(R.layout.common_formitem_checkbox, str, bool, R.id.lisa_form_item_input);
    }

    public <T> SpinnerField<T> addSpinnerItem(String str, List<T> list, SpinnerField.ItemSelectionListener<T> itemSelectionListener) {
        // The plain list is wrapped in a ListAdapter2 before the spinner row is added.
        return addSpinner(R.layout.common_formitem_spinner, str, new ListAdapter2(list), itemSelectionListener);
    }

    @Override
    public Integer getValidateLabelRes() {
        return Integer.valueOf(R.layout.re_element_formitem_button_validate);
    }

    public TextInputField addTextItem(String str) {
        return buildItem(str, null, EditTextField.InputKind.DEFAULT);
    }

    public TextInputField addLoginItem(String str) {
        return buildIconItem(str, null, EditTextField.InputKind.LOGIN, R.drawable.ic_person);
    }

    public TextInputField addPasswordItem(String str) {
        return addPasswordItemWithIcon(str, R.drawable.ic_lock);
    }

    public TextInputField addPasswordItemWithIcon(String str, int i) {
        return buildIconItem(str, null, EditTextField.InputKind.PASSWORD, i);
    }

    private TextInputField buildIconItem(String str, String str2, EditTextField.InputKind inputKind, int i) {
        // The layout from getTextInputLayoutId must contain picto_IV. A subclass that overrides
        // that method or getIconColor changes every icon row.
        TextInputField buildItem = buildItem(str, str2, inputKind);
        ImageView imageView = (ImageView) buildItem.getView().findViewById(R.id.picto_IV);
        imageView.setImageResource(i);
        imageView.setVisibility(View.VISIBLE);
        imageView.setColorFilter(ContextCompat.getColor(getSafeContext(), getIconColor()));
        return buildItem;
    }

    private TextInputField buildItem(String str, String str2, EditTextField.InputKind inputKind) {
        // addInputField returns a TextInputField only when the inflated layout has input_TIL. A
        // layout without it makes this cast fail.
        TextInputField textInputField = (TextInputField) addInputField(getTextInputLayoutId(), str, str2);
        textInputField.applyInputType(inputKind);
        return textInputField;
    }

    @Override
    public EditTextField addInputField(int i, String str, String str2) {
        // Passing a null unit means the unit label is never touched.
        return addInput(buildInputField(i, str, str2, null));
    }

    @Override
    public EditTextField buildInputField(int i, String str, String str2, String str3) {
        TextView view2;
        // str is the title, str2 the hint and str3 the unit text.
        View inflated = addTitledLayout(i, str);
        EditText editText = (EditText) inflated.findViewById(R.id.input_ET);
        TextView titleView = (TextView) inflated.findViewById(R.id.title_TV);
        // A null or empty unit leaves unit_TV as the layout defines it. Any other text, for
        // example "kg", makes it visible with that text.
        if (str3 != null) {
            TextView unitView = (TextView) inflated.findViewById(R.id.unit_TV);
            if (!"".equals(str3)) {
                unitView.setVisibility(View.VISIBLE);
                unitView.setText(str3);
            }
        }
        TextInputLayout inputLayout = (TextInputLayout) inflated.findViewById(R.id.input_TIL);
        // Layouts without input_TIL get a plain field. The title goes on title_TV if that view
        // exists, and a null hint becomes "".
        if (inputLayout == null) {
            if (titleView != null) {
                titleView.setText(str);
            }
            editText.setHint(str2 == null ? "" : str2);
            return new EditTextField(editText, titleView, inflated);
        }
        // Hint animation is enabled only after a short delay
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer cancels itself inside its only run, which ends its background thread
                // after the delay.
                timer.cancel();
                inputLayout.setHintAnimationEnabled(true);
            }
        }, 500L);
        // When hint text is given, the label moves to hint_title and the layout's floating hint is
        // switched off. Focus changes toggle the label's selected state so a selector can restyle
        // it.
        if (str2 != null) {
            TextView textView = (TextView) inflated.findViewById(R.id.hint_title);
            // The field's title view is title_TV when the layout has one, otherwise hint_title.
            if (titleView == null) {
                view2 = textView;
            } else {
                view2 = titleView;
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(str);
            inputLayout.setHintEnabled(false);
            editText.setHint(str2);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean z) {
                    textView.setSelected(z);
                }
            });
            titleView = view2;
        } else {
            // Without hint text, the label itself becomes the TextInputLayout floating hint.
            inputLayout.setHint(str);
        }
        return new TextInputField(editText, inputLayout, titleView, inflated);
    }

    @Override
    public Pair<Intent, Bundle> createStartArguments(Context context, Intent intent, Bundle bundle, ArrayList<PermissionInfo> arrayList) {
        return ViewHelpers.ActivityLaunchTasks.createIntentPair(context, intent, bundle, arrayList);
    }

    @Override
    public void onFormValid() {
    }

    @Override
    public void onFormInvalid(ArrayList<FieldError> arrayList) {
    }

    @Override
    public View createProgressView() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.common_form_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_error_reload_layout;
    }

    @Override
    public void onButtonClick(Button button, FormAction formAction) {
    }
}
