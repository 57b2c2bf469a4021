package app.ui

import java.io.Serializable

/**
 * Texts of the push enrolment tutorial.
 */
data class Tutorial(
        val tutorialTitle: String? = null,
        val tutorialText: String? = null
) : Serializable
