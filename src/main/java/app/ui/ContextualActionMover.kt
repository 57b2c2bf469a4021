/*
 * Moves a secondary action into an item's sub-actions when the item has sub-actions, a main or
 * primary action, and lacks either a contextual sub-action or a title output. It also sends a
 * position rule to a fixed list of layout-gated handlers.
 */
package app.ui

import android.view.View
import com.cic_prod.epasal.R

/**
 * Created on first dispatch and reused. Each entry is a ResourceHandler that acts only on its own
 * layouts.
 */
private val mappers by lazy {
    arrayListOf(
        ContextualActionHandler(),
        ItemViewActionHandler(),
        TitleCardBinder()
    )
}

fun moveSecondaryActions(appConfig: AppConfig) {
    for (spidItem in appConfig.allSpidItems) {
        spidItem.subActions?.let { subActions ->
            if (subActions.isNotEmpty()) {
                val hasContextualBackground =
                    subActions.firstOrNull { subAction -> subAction.isAtPosition(R.id.contextual) } != null
                val hasTitleBackground =
                    spidItem.outputs?.firstOrNull { output -> output.isAtPosition(R.id.title) } != null

                // Moving happens if either background is missing, not only when both are.
                if (!hasContextualBackground || !hasTitleBackground) {
                    spidItem.actions?.let { actions ->
                        val hasMainAction =
                            actions.firstOrNull { action -> action.isAtPosition(R.id.main) || action.isAtPosition(R.id.primary) } != null
                        if (hasMainAction) {
                            actions.firstOrNull { action -> action.isAtPosition(R.id.secondary) }
                                ?.let { secondaryAction ->
                                    secondaryAction.position = null
                                    // Only the first secondary action moves. Clearing its position
                                    // first means it no longer matches secondary, and index 0 puts
                                    // it ahead of existing sub-actions.
                                    subActions.add(0, secondaryAction)
                                    actions.remove(secondaryAction)
                                }
                        }
                    }
                }
            }
        }
    }
}

fun dispatchAction(
    screenAction: PositionRule,
    listItem: ListItem3,
    view: View
): Boolean {
    // Boolean or is not short-circuit, so every mapper runs even after one returns true. The
    // result is true if any of them applied the rule.
    return mappers.fold(false) { acc, mapper ->
        acc or mapper.applyIfMatched(
            listItem,
            view,
            screenAction
        )
    }
}
