/*
 * Gives names to the ids of theme attributes and of two styleable arrays that shared views read.
 * An attribute id is not itself a color: passed as attr to ThemeUtils.resolveColor, it gives the
 * color the context's theme sets, or 0 when the theme sets none. Each styleable array goes with
 * the index constants after it, which are positions in a TypedArray obtained with that array.
 */
package app.ui

import com.cic_prod.epasal.R

/** Theme attributes and styleables the shared views read. */
object ThemeAttrs {
    /** A piece of drawn shape content, as read from an animation file. */
    interface Entry

    /**
     * Every const here is an attribute id, whether tint, background, palette or gradient; the two
     * IntArray fields and their indexes are the only other members.
     */
    object ColorAttrs {
        // Table cells and rows
        const val FIRST_BACKGROUND = R.attr.firstBackground
        /**
         * First, middle and last backgrounds are separate attributes, so a theme can give the
         * cells at either end of a table a background different from those between them.
         */
        const val MIDDLE_BACKGROUND = R.attr.middleBackground
        const val LAST_BACKGROUND = R.attr.lastBackground
        const val ROW_BACKGROUND = R.attr.rowBackground
        const val LAST_ROW_BACKGROUND = R.attr.lastRowBackground
        const val SELECTED_TEXT = R.attr.selectedText

        // Card icon tints
        const val timerTint = R.attr.timerTint
        const val checkTint = R.attr.checkTint
        const val errorTint = R.attr.errorTint
        const val unlockUnsecureTint = R.attr.unlockUnsecureTint
        const val lockSecureTint = R.attr.lockSecureTint
        const val confirmationSuccessTint = R.attr.confirmationSuccessTint
        const val confirmationFailureTint = R.attr.confirmationFailureTint
        const val checkCircleTint = R.attr.checkCircleTint
        const val personTwoCircleTint = R.attr.personTwoCircleTint
        const val computerPhoneTint = R.attr.computerPhoneTint
        const val pencilTint = R.attr.pencilTint
        const val badgeTint = R.attr.badgeTint
        const val contactlessTint = R.attr.contactlessTint
        const val securityTint = R.attr.securityTint
        const val documentTint = R.attr.documentTint
        const val euroTint = R.attr.euroTint
        const val giftTint = R.attr.giftTint
        const val signatureTabletTint = R.attr.signatureTabletTint
        const val creditCardHandTint = R.attr.creditCardHandTint
        const val accountBalanceTint = R.attr.accountBalanceTint
        const val assessmentTint = R.attr.assessmentTint
        const val creditCardRefreshTint = R.attr.creditCardRefreshTint
        const val paymentsTint = R.attr.paymentsTint

        // Menu and buttons
        const val menuIconTint = R.attr.menuIconTint
        const val menuIconColor = R.attr.menuIconColor
        const val buttonDivider = R.attr.buttonDivider

        // Chart palette
        const val color1 = R.attr.color1
        const val color2 = R.attr.color2
        const val color3 = R.attr.color3
        const val color4 = R.attr.color4
        const val color5 = R.attr.color5
        const val color6 = R.attr.color6
        const val color7 = R.attr.color7
        const val color8 = R.attr.color8
        const val color9 = R.attr.color9
        const val color10 = R.attr.color10
        const val color11Target = R.attr.color11Target
        const val color12Neutral = R.attr.color12Neutral
        const val color13Info = R.attr.color13Info
        const val color14Warning = R.attr.color14Warning
        const val color15Success = R.attr.color15Success
        const val color16Error = R.attr.color16Error

        // Gradients
        const val primaryStart = R.attr.primaryStart
        /**
         * Gradient colors come in Start and End pairs; a view drawing one needs both attributes
         * resolved, and a theme can set each of them separately.
         */
        const val primaryEnd = R.attr.primaryEnd
        const val secondaryStart = R.attr.secondaryStart
        const val secondaryEnd = R.attr.secondaryEnd
        const val positiveStart = R.attr.positiveStart
        const val positiveEnd = R.attr.positiveEnd
        const val negativeStart = R.attr.negativeStart
        const val negativeEnd = R.attr.negativeEnd
        const val neutralStart = R.attr.neutralStart
        const val neutralEnd = R.attr.neutralEnd
        const val gradientStartDefault = R.attr.gradientStartDefault
        const val gradientEndDefault = R.attr.gradientEndDefault
        const val arcColorDefault = R.attr.arcColorDefault

        // ArcProgressView
        @JvmField val arcProgressStyleable: IntArray = R.styleable.ArcProgressView
        const val progressValueIndex = R.styleable.ArcProgressView_arcProgress
        const val arcColorIndex = R.styleable.ArcProgressView_arcColor

        // BulletListFlow
        @JvmField val linkStyleable: IntArray = R.styleable.BulletListFlow
        /**
         * The android_ prefix marks framework attributes (android:textAppearance, android:gravity)
         * that the BulletListFlow styleable reuses; their indexes are read from the TypedArray
         * just like that of its own attribute linkify.
         */
        const val textAppearanceIndex = R.styleable.BulletListFlow_android_textAppearance
        const val gravityIndex = R.styleable.BulletListFlow_android_gravity
        const val linkifyIndex = R.styleable.BulletListFlow_linkify
    }
}
