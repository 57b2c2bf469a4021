package app.ui

import android.content.Intent

/** Extra naming the navigation stack a screen was opened from. */
const val SOURCE_STACK_EXTRA = "SOURCE_STACK_EXTRA"

/** The navigation stack this intent was opened from, or null when none is named. */
fun Intent.getSourceFromIntent(): String? = getStringExtra(SOURCE_STACK_EXTRA)
