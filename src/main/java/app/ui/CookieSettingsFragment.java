/*
 * Settings form with two text fields, an additional cookie and a custom auth URL, filled in from
 * the stored preferences. A valid form saves both values and pops the screen. Pressing back asks
 * whether to save first.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cic_prod.epasal.R;
import com.ei.preferences.NullPreferencesException;
import com.google.gson.reflect.TypeToken;

public class CookieSettingsFragment extends BaseFormFragment {
    private EditTextField authUrlField;
    private EditTextField cookieField;

    @Override
    public void onViewCreatedNew(View view, Bundle bundle) {
        super.onViewCreatedNew(view, bundle);
        this.cookieField = addTextItem(getDecodedString(R.string.additionalCookie));
        this.authUrlField = addTextItem(getDecodedString(R.string.customAuthUrl));
        try {
            // A null default means a field receives null when nothing has been stored yet. If the
            // preferences are unavailable, both fields keep their initial content.
            this.cookieField.setText(getSettingsPreferences().getValue("com.e_i.bad.ADDITIONAL_COOKIE", TypeToken.get(String.class), null));
            this.authUrlField.setText(getSettingsPreferences().getValue("com.e_i.bad.CUSTOM_AUTH_URL", TypeToken.get(String.class), null));
        } catch (NullPreferencesException e) {
            AnimUtils.logError(e);
        }
        setupButtons(R.layout.re_element_formitem_button_holder, R.layout.re_element_formitem_button_cancel, R.id.lisa_button, getDecodedString(R.string.Reply), getDecodedString(R.string.Advisory), null);
    }

    @Override
    public void onFormValid() {
        try {
            getSettingsPreferences().store("com.e_i.bad.ADDITIONAL_COOKIE", this.cookieField.getText());
            getSettingsPreferences().store("com.e_i.bad.CUSTOM_AUTH_URL", this.authUrlField.getText());
        } catch (NullPreferencesException e) {
            AnimUtils.logError(e);
        }
        // The screen is popped even when storing failed, because NullPreferencesException is only
        // logged.
        getHostActivity().popFragment();
    }

    @Override
    public void onButtonClick(Button button, FormAction formAction) {
        createMessageDialog((CharSequence) getDecodedString(R.string.EnterSelected));
    }

    @Override
    public boolean handleBackPressed() {
        final String decodedString = getDecodedString(R.string.EnterMessage);
        // Positive saves and leaves through onFormValid, negative leaves without saving, and
        // neutral keeps the screen open.
        createPromptDialog(decodedString, new ChoiceListener() {
            @Override
            public void onPositive(BaseDialog baseDialog) {
                CookieSettingsFragment.this.onFormValid();
            }

            @Override
            public void onNegative(BaseDialog baseDialog) {
                CookieSettingsFragment.this.getHostActivity().popFragment();
            }

            @Override
            public void onNeutral(BaseDialog baseDialog) {
            }
        });
        // Returning true consumes the back press, so the fragment stays until a dialog choice pops
        // it.
        return true;
    }
}
