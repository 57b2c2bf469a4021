/*
 * A TextView that shows SignState amounts, picks a formatter from a styled attribute, colors the
 * text by sign and AmountFormat, and keeps accessibility content descriptions up to date.
 * setAmount drives the flow: setting the text goes through the setText override, which may rebuild
 * the description from masked text or a {text} template. setContentDescriptionAmount can then
 * replace that description for negative amounts, and the color is applied last. The init block
 * reads every styled attribute once and resolves the positive and negative colors, so it must run
 * before any coloring.
 */
package com.ei.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.AccessibilityRole
import app.ui.AccessibilityUtils
import app.ui.AccountRepository
import app.ui.Amount2
import app.ui.AmountBinder
import app.ui.AmountFormatting
import app.ui.AnimUtils
import app.ui.Base64Codec
import app.ui.FeatureFlags
import app.ui.ResourceStrings
import app.ui.ResourceUtils
import app.ui.SignState
import app.ui.StringFormatter
import app.ui.ValueFormatter2

open class AmountTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) : EiTextView(context, attrs, defStyle), AmountBinder {

    private var amountFormatterStyle = 1
    private var amountFormatterColorStyle = 1
    private val positiveMovementColor: Int
    private val negativeMovementColor: Int
    public val defaultTextColor: ColorStateList
    private var generateAccessibleText = false
    private var accessibilityRole: AccessibilityRole?
    private var contentDescriptionLabelForObfuscatedText: CharSequence? = null
    private var contentDescriptionWithTextPlaceholder: CharSequence? = null

    /**
     * Coloring comes last so that onTextSet, which resets the color, cannot undo it if it runs
     * when the text changes. For a negative amount, the description set here replaces any
     * description produced during setText.
     */
    override fun setAmount(amount: SignState?, format: Amount2.AmountFormat?) {
        this.text = getFormattedAmount(amount)
        this.setContentDescriptionAmount(amount)
        this.colorTextView(amount, format)
    }

    /**
     * An Amount2 is formatted with the configured formatter, any other SignState falls back to
     * toString, and null stays null.
     */
    private fun getFormattedAmount(amount: SignState?): CharSequence?  {
        return if (amount is Amount2) {
            AmountFormatting.format(amount, getAmountFormatter())
        }
        else {
            amount?.toString()
        }
    }

    /**
     * Styles 2, 3 and 4 choose specific formatters, and any other value, including the default 1,
     * gives the signed formatter.
     */
    private fun getAmountFormatter(): ValueFormatter2 {
        return when(this.amountFormatterStyle) {
            2 -> Amount2.COMPACT_SYMBOL_AMOUNT_FORMATTER
            3 -> Amount2.SHORT_SYMBOL_AMOUNT_FORMATTER
            4 -> Amount2.SYMBOL_AMOUNT_FORMATTER
            else -> Amount2.SIGNED_SYMBOL_AMOUNT_FORMATTER
        }
    }

    /**
     * Color style 2 turns coloring off. With the defaults (true, true) the value counts as null
     * and the text goes back to the default color. Example: isPositive=false and isNull=false
     * gives the negative color.
     */
    fun colorTextView(isPositive: Boolean = true, isNull: Boolean = true) {
        if (this.amountFormatterColorStyle == 2) {
            return
        }

        if (!isNull && isPositive) {
            this.setTextColor(positiveMovementColor)
        }
        else if (!isNull) {
            this.setTextColor(negativeMovementColor)
        }
        else {
            this.resetTextColor()
        }
    }

    /**
     * A null amount falls through to the defaults, so the text is reset to the default color.
     */
    fun colorTextView(amount: SignState?, format: Amount2.AmountFormat?) {
        if (amount != null) {
            colorTextView(amount.isPositive, amount.isNull, format)
        }
        else {
            colorTextView()
        }
    }

    /**
     * This overload narrows coloring by format. With DEFAULT, a negative non-null amount is reset
     * to the default color rather than shown in the negative color, and ONLY_NEGATIVE colors only
     * negatives. A null format falls back to sign-only coloring.
     */
    private fun colorTextView(isPositive: Boolean, isNull: Boolean, format: Amount2.AmountFormat?) {
        if (this.amountFormatterColorStyle == 2) {
            return
        }

        when (format) {
            null -> colorTextView(isPositive, isNull)
            Amount2.AmountFormat.DEFAULT, Amount2.AmountFormat.ONLY_POSITIVE -> if (!isNull && isPositive) {
                this.setTextColor(positiveMovementColor)
            } else {
                this.resetTextColor()
            }

            Amount2.AmountFormat.ONLY_NEGATIVE -> if (!isNull && !isPositive) {
                this.setTextColor(negativeMovementColor)
            } else {
                this.resetTextColor()
            }

            else -> this.resetTextColor()
        }
    }

    /**
     * Turning the flag on rebuilds the description at once for masked text, but turning it off
     * leaves any earlier description in place.
     */
    fun setGenerateAccessibleText(value: Boolean) {
        this.generateAccessibleText = value
        val text: CharSequence = this.getText()
        if (value && Base64Codec.isMasked(text)) {
            generateContentDescriptionForObfuscatedText(text)
        }
    }

    /**
     * Set the content description which handles a {text} placeholder.
     * The placeholder will be filled up with the text set.
     */
    fun setContentDescriptionUsingText(contentDescription: CharSequence?) {
        // A template without the placeholder is still stored after the trace log. The stored
        // template is applied right away to the current text. A null template leaves the existing
        // description unchanged.
        if(contentDescription != null && !contentDescription.toString().contains("{text}")) {
            AnimUtils.logTrace("The contentDescription template should include the placeholder {text}")
        }

        this.contentDescriptionWithTextPlaceholder = contentDescription
        updateContentDescriptionFromPlaceholder(getText())
    }

    private fun updateContentDescriptionFromPlaceholder(text: CharSequence?) {
        this.contentDescriptionWithTextPlaceholder?.let {
            // A null text clears the content description.
            this.contentDescription = if(text != null) {
                StringFormatter
                    .create(it)
                    .put("text", text)
                    .build()
            } else {
                null
            }
        }
    }

    /**
     * Set the obfuscated text's label. Ex: "Account number"
     */
    fun setContentDescriptionLabelForObfuscatedText(label: CharSequence?) {
        this.contentDescriptionLabelForObfuscatedText = label
    }

    /**
     * Empty text returns early, so the previous description stays.
     */
    private fun generateContentDescriptionForObfuscatedText(text: CharSequence) {
        if (TextUtils.isEmpty(text)) {
            return
        }

        // The default label is written into the field, so it stays for later calls.
        if (contentDescriptionLabelForObfuscatedText == null) {
            contentDescriptionLabelForObfuscatedText = "Num\u00e9ro"
        }

        var description: CharSequence? = null
        if (Base64Codec.isSplitNumber(text)) {
            val numbers = Base64Codec.splitNumber(text)
            // Split text must yield exactly two parts. Otherwise description stays null and the
            // current description is cleared.
            if (numbers != null && numbers.size == 2) {
                description = StringFormatter
                    .create(R.string.accessibility_label_for_obfuscated_number_1)
                    .put("label", contentDescriptionLabelForObfuscatedText)
                    .put("numberStart", numbers[0])
                    .put("numberEnd", numbers[1])
                    .build()
            }
        } else if (Base64Codec.isTailNumber(text)) {
            val numberEnd = Base64Codec.tailNumber(text)
            description = StringFormatter
                .create(R.string.accessibility_label_for_obfuscated_number_2)
                .put("label", contentDescriptionLabelForObfuscatedText)
                .put("numberEnd", numberEnd)
                .build()
        }
        // Masked text that matches neither pattern also clears the description.
        this.contentDescription = description
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        if (!isInEditMode && FeatureFlags.isEnabled()) {
            if (generateAccessibleText && text != null && Base64Codec.isMasked(text)) {
                generateContentDescriptionForObfuscatedText(text)
            }

            updateContentDescriptionFromPlaceholder(text)
        }

        super.setText(text, type)
    }

    override fun onTextSet(text: CharSequence?) {
        this.resetTextColor()
    }

    fun setContentDescriptionAmount(value: SignState?) {
        // Only negative, non-null values change the description. Any other value leaves the
        // current one unchanged.
        if (value != null && value.isNegative && !value.isNull) {
            contentDescription = ResourceStrings.getString(R.string.neg_balance_content_desc) + getFormattedAmount(value)
        }
    }

    /**
     * The attribute defaults to 4, which maps to null, so no role is applied unless 1, 2 or 3 is
     * configured.
     */
    private fun getAccessibilityRole(value: Int): AccessibilityRole? {
        return when (value) {
            1 -> AccessibilityRole.LINK
            2 -> AccessibilityRole.BUTTON
            3 -> AccessibilityRole.HEAD
            else -> null
        }
    }

    fun resetTextColor() {
        this.setTextColor(defaultTextColor)
    }

    init {
        // These colors are captured before any coloring, so resetTextColor restores the color from
        // the style or XML.
        this.defaultTextColor = textColors
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, AnimUtils.ResourceIds.AmountTextViewStyleable, defStyle, 0)
        this.amountFormatterStyle = typedArray.getInt(AnimUtils.ResourceIds.formatterStyleIndex, 1)
        this.amountFormatterColorStyle = typedArray.getInt(AnimUtils.ResourceIds.colorStyleIndex, 1)
        this.generateAccessibleText = typedArray.getBoolean(AnimUtils.ResourceIds.generateAccessibleIndex, false)
        val accessibilityRoleValue: Int = typedArray.getInt(AnimUtils.ResourceIds.roleIndex, 4)
        this.accessibilityRole = getAccessibilityRole(accessibilityRoleValue)
        this.accessibilityRole?.let {
            AccessibilityUtils.setRole(this, it, this.text.toString())
        }
        // Visibility is only changed when this attribute is true; otherwise it is left as the
        // layout set it.
        if (typedArray.getBoolean(AnimUtils.ResourceIds.featureVisibilityIndex, false)) {
            this.visibility = if (!FeatureFlags.isEnabled()) {
                GONE
            } else {
                VISIBLE
            }
        }
        typedArray.recycle()
        // Any exception from the styled lookup falls back to a fixed resource color. Index 1 is
        // used for positive and index 0 for negative.
        this.positiveMovementColor = runCatching { AccountRepository.getStyledColor(context, AnimUtils.ResourceIds.colorAttrs, 1) }
            .getOrDefault(ContextCompat.getColor(context, R.color.text_black))

        this.negativeMovementColor = runCatching { AccountRepository.getStyledColor(context, AnimUtils.ResourceIds.colorAttrs, 0) }
            .getOrDefault(ContextCompat.getColor(context, R.color.signifier_negative_movement))
    }

    /**
     * Converts the Drawable resource.
     *
     * @param link the href value. "local://" prefixed values denote a Drawable resource.
     * @return the Drawable resource id, or null if the link is not a local one.
     */
    override fun getInlineDrawable(link: String): Int? {
        var retVal: Int? = null
        if (link.startsWith("local://")) {
            retVal = ResourceUtils.getDrawableResource(context, link.removePrefix("local://"))
        }

        return retVal
    }

}
