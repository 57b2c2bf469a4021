/*
 * Binds a ConfirmationCard into a settings row with a title, a subtitle and a check box whose
 * meaning depends on the card's subtype. User changes are reported through onChanged. For the
 * analytics opt-in setting, the row also shows extra texts and a secondary opt-out box that can
 * lock the main box. bind resets listeners and flags each time, so a reused view keeps no
 * behaviour from an earlier card.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView

class SettingToggleView(
    context: Context,
    @LayoutRes layout: Int = R.layout.re_molecule_setting,
    private val onChanged: ((ConfirmationCard, Boolean) -> Unit)
) : BaseCardView(context, layout) {

    private val titleView = findViewById<BadTextView>(R.id.title)
    private val subtitleView = findViewById<BadTextView>(R.id.subtitle)
    private val checkBox = findViewById<CompoundButton>(R.id.check)

    private val subTexts = findViewById<LinearLayout>(R.id.sub_texts_VG)
    private val checkSub = findViewById<ThemedCheckBox>(R.id.check_sub)

    /** The view carrying the row's clickable background, or the row itself when the layout has none. */
    private val backgroundView: View
        get() = findViewById(R.id.lisa_clickable_background_view) ?: this

    override fun bind(data: Any?, selectable: SelectableItem) {
        (data as? ConfirmationCard)?.let { element ->
            checkBox.setOnCheckedChangeListener(null)
            // The listener was removed just above, so setting isChecked below reports nothing;
            // clickable, enabled and visible are reset because the branches and bindSubCheck may
            // have changed them.
            checkBox.isClickable = true
            checkBox.isEnabled = true
            ViewUtils.setVisible(checkBox, true)
            ViewUtils.setText(titleView, element.title)
            ViewUtils.setText(subtitleView, element.subtitle)

            // Only the first matching type applies, so the order of these checks decides the state
            // of a card that matches several.
            if (element is ValidatedField) {
                checkBox.isChecked = element.validator.invoke(element.value)
            } else if (element is PianoAnalyticsOptInSetting) {
                checkBox?.apply {
                    ViewUtils.setVisible(this, element.isActive())
                    isChecked = element.isOpen()

                    // bindSubCheck then disables the main box while the opt-out box is checked,
                    // overriding the reset above.
                    setSubTextsVisible(checkBox.isChecked)
                    bindSubCheck()
                }

            } else if (element is ToggleItem) {
                ViewUtils.setVisible(checkBox, element.isActive())
                checkBox.isChecked = element.isOpen()
                if (element is ToggleSetting) {
                    checkBox.isClickable = false
                    checkBox.isEnabled = false
                }
            } else if (element is IntentTarget) {
                checkBox?.apply {
                    ViewUtils.setVisible(this, element.isVisible())
                    isChecked = element.shouldSkip()
                }
            } else {
                ViewUtils.setVisible(checkBox, false)
            }

            // A tap on the row toggles the box and so goes through the listener set below;
            // read-only ToggleSetting rows get no row click.
            if (element !is ToggleSetting) {
                setOnClickListener {
                    checkBox.toggle()
                }
            } else {
                setOnClickListener(null)
            }

            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (element is PianoAnalyticsOptInSetting) notifyChange(element, isChecked)
                else onChanged.invoke(element, isChecked)
            }
        }
    }

    /**
     * A new opt-out model is created on each bind; its state sets the sub box, and each change to
     * the sub box enables or disables the main box and is saved through setActive.
     */
    private fun bindSubCheck() {
        val optOutCheckModel = PianoAnalyticsOptOutSetting()

        checkSub?.apply {
            isChecked = optOutCheckModel.isOpen()
            checkBox.isEnabled = !isChecked

            setOnCheckedChangeListener { _, isChecked ->
                checkBox.isEnabled = !isChecked
                optOutCheckModel.setActive(isChecked)
            }
        }
    }

    private fun notifyChange(element: PianoAnalyticsOptInSetting, isChecked: Boolean) {
        setSubTextsVisible(isChecked)
        onChanged.invoke(element, isChecked)
    }

    /**
     * Passing true hides the sub texts and false shows them; it also clears any click listener on
     * backgroundView, which is the row itself when the layout has no separate background view.
     */
    private fun setSubTextsVisible(isChecked: Boolean) =
        with(backgroundView) {
            setOnClickListener(null)
            if (isChecked) {
                subTexts.visibility = GONE
            } else {
                subTexts.visibility = VISIBLE
            }
        }
}
