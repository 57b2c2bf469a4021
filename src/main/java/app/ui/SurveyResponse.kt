package app.ui

/** A feature module's answer to [ContactField.LOGOFF_SURVEY]. */
interface SurveyResponse {

    /** The survey on offer, or null when there is none. */
    fun survey(): Survey?

    interface Survey {
        /** Whether the survey may be shown now. */
        val isActivated: Boolean
    }
}
