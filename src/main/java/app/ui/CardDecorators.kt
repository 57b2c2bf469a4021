/*
 * Runs every registered styler over a card view and reports whether any of them returned true.
 */
package app.ui

import android.view.View

private val decorators by lazy {
    arrayListOf<Filter>(
        CardIconStyler(), CardTitleStyler(), CardSubtitleStyler(), CardBackgroundStyler(), CardBadgeStyler(),
        CardImageStyler(), CardSpacingStyler(), CardProgressStyler(), CardAmountStyler(), CardDividerStyler(),
        CardVisibilityStyler(), CardColorStyler(), CardTagStyler()
    )
}

/**
 * The non-short-circuit or keeps calling the later stylers even after one returns true.
 */
fun applyAll(output: ListOutput, view: View, item: ListItem3?): Boolean = decorators.fold(false) { acc, decorator ->
    acc or decorator.decorate(view, output, item)
}
