/*
 * Builds a change-password form with current, new and confirmation fields plus a list of
 * password-rule indicators. Text watchers check the new password against icon-only rule views
 * attached to the new-password field, set or clear field errors, and enable submit only when every
 * rule passes and both new entries match. A valid submit sends the change-password screen request
 * through StreamCache to the lazy `flow` dispatcher, which either opens a result activity or ends
 * with a success screen or an error dialog. Numeric mode replaces the five text rules with one
 * six-digit rule, a numeric keyboard and a 6-character limit.
 */
package app.ui

import com.cic_prod.epasal.R as Rs
import java.util.Locale

@FragmentConfig(themeRes = R.style.re_LoginFormTheme)
class PasswordFormFragment : FormFragment() {

    /**
     * The same flag also moves the rule list to the top of the form in addRuleItems.
     */
    override val showInitialScreen = FeatureFlags.isEnabled()

    override val adjustSoftInput = true

    /**
     * Read lazily from the hosting activity's intent; false when there is no activity, no extras
     * or no such key. It picks the title and keeps the rule list at index 0 instead of after the
     * current-password field.
     */
    private val startedFromSettings by lazy { activity?.intent?.extras?.getBoolean("EXTRA_START_FROM_SETTINGS") ?: false }

    /**
     * Passed on to the change-password request; null when the extra is missing or is not a
     * StartupState.
     */
    private val loginResponse by lazy { activity?.intent?.extras?.getSerializable("EXTRA_LOGIN_RESPONSE") as? StartupState }

    /**
     * Compared with the new password after uppercasing, so "password1" is rejected as "PASSWORD1".
     */
    private val blacklistedPasswords = arrayOf("ADOBE123", "PASSWORD1", "1Q2W3E4R", "1QAZ2WSX", "ABCD1234", "TRUSTN01")

    /**
     * Read once when the fragment is constructed; it decides rules, input type and maximum length
     * for all three fields.
     */
    private var numericPassword = FeatureChecks.isNumericPasswordEnabled()

    private var submitButton: ButtonItem2? = null
    private var confirmItem: FormItem? = null
    private var newPasswordItem: FormItem? = null
    private var currentPasswordItem: FormItem? = null

    /**
     * Only clears the error once text is present; an empty current password is reported by its
     * NotEmptyValidator on submit.
     */
    private val currentPasswordWatcher = object : EditTextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty()) {
                currentPasswordItem?.setError(null)
            }
        }
    }

    private val confirmWatcher = object : EditTextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val confirmPassword = s.toString()
            val newPassword = newPasswordItem?.editText2?.text.toString()
            updateConfirmError(newPassword, confirmPassword)
            val allPassed = allRulesPassed(newPassword)
            // allRulesPassed returns null when the new-password field or its items are missing,
            // and that case keeps submit disabled.
            applySubmitState(newPassword == confirmPassword && allPassed == true)
        }
    }


    private val newPasswordWatcher = object : EditTextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val raw = s.toString()
            val allPassed = allRulesPassed(raw)
            val confirm = confirmItem?.editText2?.text.toString()

            // Updates both sets of rule views, the described list in the form's elements and the
            // icons under the field, so both react to each keystroke.
            elements.filterIsInstance<PasswordRuleView>().forEach { it.applyState(raw) }
            newPasswordItem?.items?.filterIsInstance<PasswordRuleView>()?.forEach { it.applyState(raw) }

            // No rule error for an empty field, which is left to the NotEmptyValidator on submit.
            if (allPassed != true && raw.isNotEmpty()) {
                newPasswordItem?.setError(getString(R.string.re_password_rule_at_least_one_is_not_valid))
            } else {
                newPasswordItem?.setError(null)
            }

            // Editing the new password can create or clear a mismatch with an existing
            // confirmation, so that error is checked again here.
            updateConfirmError(raw, confirm)
            val ready = raw == confirm && allPassed == true
            applySubmitState(ready)
        }
    }

    /**
     * Elements are added in order: title, description, current, new and confirmation fields, then
     * the rule list inserted by index, then the buttons.
     */
    override fun onViewReady() {
        val titleResId = if (startedFromSettings) R.string.re_profile_security_info_update_password_title else R.string.re_password_title
        addElement(SectionTitleItem(
            getString(titleResId)
        ))

        addElement(ListHeaderItem(getString(R.string.re_password_description)))

        // Current Password
        currentPasswordItem = addElement(
            FormItem(
                hint = getStringSafe(R.string.re_password_current),
                inputType = passwordType(),
                maxLength = passwordMaxLength()
            )
        ).apply {
            rules.add(NotEmptyValidator(errorMessage = getStringSafe(R.string.re_password_current_is_empty)))
            addWatcher(currentPasswordWatcher)
        }

        // New Password
        newPasswordItem = addElement(
            FormItem(
                hint = getStringSafe(R.string.re_password_new),
                layoutRes = Rs.layout.re_element_item_form_textinput_rules,
                inputType = passwordType(),
                maxLength = passwordMaxLength()
            )
        ).apply {
            // Icon-only rule views (no description) attached to the field; these are the only ones
            // allRulesPassed checks.
            buildRules(false).forEach {
                addItems(PasswordRuleView(
                    defaultIconRes = it.defaultIconRes,
                    activeIconRes = it.activeIconRes,
                    validator = it.validator))
            }
            addWatcher(newPasswordWatcher)
            rules.add(NotEmptyValidator(errorMessage = getStringSafe(R.string.re_password_new_is_empty)))
        }

        // Confirmation
        confirmItem = addElement(
            FormItem(
                hint = getStringSafe(R.string.re_password_confirm),
                inputType = passwordType(),
                maxLength = passwordMaxLength()
            )
        ).apply {
            addWatcher(confirmWatcher)
            rules.add(NotEmptyValidator(errorMessage = getStringSafe(R.string.re_password_confirm_is_empty)))
        }

        // Must run after the three fields exist, since its index arithmetic counts the elements
        // already added.
        addRuleItems()

        val submit = addValidateCancelButtons(getStringSafe(R.string.re_password_submit_button)).first
        submitButton = submit
        // Submit starts disabled until the watchers see a matching pair that passes every rule.
        applySubmitState(false)
    }

    /**
     * Creates new view instances on each call. In numeric mode the regex needs six
     * digit-containing repetitions, so at least six digits: "123456" passes, "12345" fails.
     */
    private fun buildRules(includeText: Boolean) =
        if (numericPassword) {
            listOf(
                PasswordRuleView(
                    defaultIconRes = Rs.drawable.re_ic_change_password_digit,
                    activeIconRes = Rs.drawable.re_ic_change_password_digit_green,
                    description = if (includeText)
                        StringFormatter.of(R.string.re_password_rule_digit).format("number", 6).build().toString()
                    else "",
                    validator = { Regex("(.*\\d.*){6}").containsMatchIn(it) },
                )
            )
        } else {
            // Five rules: a lowercase and an uppercase letter, a digit, at least 8 characters, no
            // character three times in a row, and not blacklisted. "Abcdefg1" passes all;
            // "Aaaa1234" fails the repeat rule.
            listOf(
                PasswordRuleView(
                    defaultIconRes = Rs.drawable.re_ic_change_password_maj_min,
                    activeIconRes = Rs.drawable.re_ic_change_password_maj_min_green,
                    description = if (includeText) getStringSafe(R.string.re_password_rule_case_sensitive) else "",
                    validator = { Regex("(.*[a-z].*)").containsMatchIn(it) && Regex("(.*[A-Z].*)").containsMatchIn(it) },
                ),
                PasswordRuleView(
                    defaultIconRes = Rs.drawable.re_ic_change_password_digit,
                    activeIconRes = Rs.drawable.re_ic_change_password_digit_green,
                    description = if (includeText) getStringSafe(R.string.re_password_rule_digit_legacy) else "",
                    validator = { Regex("(.*\\d.*)").containsMatchIn(it) },
                ),
                PasswordRuleView(
                    defaultIconRes = Rs.drawable.re_ic_change_password_size_min,
                    activeIconRes = Rs.drawable.re_ic_change_password_size_min_green,
                    description = if (includeText) resources.getString(R.string.re_password_rule_size_min, 8) else "",
                    validator = { it.length >= 8 },
                ),
                PasswordRuleView(
                    defaultIconRes = Rs.drawable.re_ic_change_password_consecutive,
                    activeIconRes = Rs.drawable.re_ic_change_password_consecutive_green,
                    description = if (includeText) resources.getString(R.string.re_password_rule_consecutive, 3) else "",
                    validator = { !containsSequence(it, 3) },
                ),
                PasswordRuleView(
                    defaultIconRes = Rs.drawable.re_ic_change_password_blacklist,
                    activeIconRes = Rs.drawable.re_ic_change_password_blacklist_green,
                    description = if (includeText) getStringSafe(R.string.re_password_rule_forbidden) else "",
                    validator = { it.uppercase(Locale.getDefault()) !in blacklistedPasswords },
                )
            )
        }

    /**
     * Inserts a header and the described rule views at a computed position. With the flag on and
     * not started from settings, counting the title, description and three fields, i2 = 3 places
     * the list right after the current-password field; from settings it is 0 (top); with the flag
     * off i equals elements.size, so the list is appended.
     */
    private fun addRuleItems() {
        // Position of the rule list depends on the feature flag and on the entry point
        val i = if (FeatureFlags.isEnabled()) {
            0
        } else {
            elements.size
        }

        val i2 = i + (
                if (i < elements.size && !startedFromSettings)
                     3
                else 0 )

        val ruleViews = buildRules(true)
        // One rule (numeric mode) gets the numerical-rules header; five rules get the "must
        // contain" header.
        val headerText = if (ruleViews.size > 1) getStringSafe(R.string.re_password_must_contains) else getStringSafe(R.string.re_password_numerical_rules)
        // inc advances the insertion index so the header and the rules keep their order.
        var inc = 0

        addElement(ListHeaderItem(headerText), i2+inc)
        inc++

        ruleViews.forEach{v->
            addElement(v, i2+inc)
            inc++
        }
    }

    /**
     * No mismatch error while either value is blank (whitespace-only counts as blank); an error
     * appears only when both are non-blank and differ.
     */
    private fun updateConfirmError(current: String, confirm: String) {
        if (current.isBlank() || confirm.isBlank() ) {
            confirmItem?.setError(null)
        } else {
            if (current != confirm) {
                confirmItem?.setError(getString(R.string.re_password_confirm_does_not_match_password))
            } else {
                confirmItem?.setError(null)
            }
        }
    }

    /**
     * True for an empty rule list; null when the field or its items are missing. Rule views in the
     * form's elements are not consulted.
     */
    private fun allRulesPassed(current: String): Boolean? {
        return newPasswordItem?.items?.asSequence()?.filter { it is PasswordRuleView }?.all { (it as PasswordRuleView).isValid(current) }
    }

    /**
     * A no-op before onViewReady sets the button.
     */
    private fun applySubmitState(allValid: Boolean) {
        submitButton?.isEnabled = allValid
    }

    override fun onInputsValid() {
        val currentPassword = currentPasswordItem?.editText2?.text.toString()
        val newPassword = newPasswordItem?.editText2?.text.toString()
        val confirmNewPassword = confirmItem?.editText2?.text.toString()
        // Field validation alone does not send the request; the enabled state, meaning rules
        // passed and entries matched, is checked again.
        if (submitButton?.isEnabled == true) {
            StreamCache.subscribe(
                ProfileMenuBuilder().buildChangePasswordScreen(
                    currentPassword = currentPassword,
                    newPassword = newPassword,
                    confirmNewPassword = confirmNewPassword,
                    loginResponse = loginResponse
                ),
                flow)
        }
    }

    /**
     * Created on first submit and reused; it receives responses from the change-password request.
     */
    private val flow by lazy {
        object : EventDispatcher3(ContactRepository(this), ChildFragmentHost(this)) {

            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
                if (event.response is StartupState) {
                    AnalyticsTracker.trackPageBySpaceRes(R.string.theme_PasswordSpace, R.string.re_theme_Password_uspLogin, R.string.theme_identity)
                    // Request code 10000 is passed to the hosting activity's
                    // startActivityForResult, not to this fragment's.
                    activity?.startActivityForResult(ResultContract.createIntent(event.response as StartupState), 10000)
                } else if (event.response is PasswordChangeDateResponse) {
                    val r = event.response as PasswordChangeDateResponse
                    // Return code 0 means success; any other code shows the response message in a
                    // dialog.
                    if (r.returnCode == 0) {
                        val bundle = ConfirmActivity.ExtrasBuilder.createIntent(
                            context = requireContext(),
                            activityTitle = "",
                            title = getString(R.string.re_password_update_successful),
                            subtitle = if (BiometricHelper.isCurrentMethodFingerprint()) getString(R.string.re_profile_security_info_update_password_subtitle) else null,
                            validateText = getString(R.string.re_common_ok),
                            contrastTheme = FeatureChecks.isYoungContract())

                        // Runs after the intent is built, so the subtitle reflects the fingerprint
                        // state before the reset.
                        if(BiometricHelper.isCurrentMethodFingerprint()) BiometricHelper.resetSignInMethod()

                        startActivity(bundle)
                        // The hosting activity is finished right after starting the confirmation
                        // screen.
                        requireActivity().finish()
                    } else {
                        FragmentUtils.showDialogSafely(this@PasswordFormFragment, DialogFactory.createDialog(r.message))
                    }
                }
            }
        }
    }

    /**
     * Only the first failing validator is shown; its target decides which field gets the message
     * and focus, and a target that is none of the three fields changes nothing.
     */
    override fun onInputsInvalid(errors: List<Validator>) {
        val error = errors.firstOrNull()
        val sub = error?.target
        when (sub) {
            currentPasswordItem -> {
                currentPasswordItem?.setError(errors[0].message)
                currentPasswordItem?.rootView?.requestFocus()
            }
            newPasswordItem -> {
                newPasswordItem?.setError(errors[0].message)
                newPasswordItem?.rootView?.requestFocus()
            }
            confirmItem -> {
                confirmItem?.setError(errors[0].message)
                confirmItem?.rootView?.requestFocus()
            }
        }
    }

    /**
     * For each start index, builds that character repeated `length` times and searches the whole
     * string. For "ab111" with length 3, index 2 builds "111", which is found, so true. Strings
     * shorter than `length` give an empty range and return false.
     */
    private fun containsSequence(s: String, length: Int): Boolean {
        for (i in 0..(s.length - length)) {
            val segment = s[i].toString().repeat(length)
            if (s.contains(segment)) {
                return true
            }
        }
        return false
    }


    private fun passwordType() = if (numericPassword) TextFieldItem.InputType.NUMERIC_PASSWORD else TextFieldItem.InputType.PASSWORD
    /**
     * Six characters in numeric mode; null leaves the field without a limit.
     */
    private fun passwordMaxLength(): Int? {
        return if(numericPassword) 6 else null
    }

    override val layoutId = Rs.layout.re_fragment_form_layout_light
}
