package app.ui

import androidx.annotation.IdRes

/**
 * Ids of the views shared by a screen transition: icon, title, section title and next button.
 */
data class TransitionIds(
    @IdRes val icon: Int,
    @IdRes val title: Int,
    @IdRes val sectionTitle: Int,
    @IdRes val next: Int,
)
