package app.ui

/** Asks the feature modules for the survey that the logoff prompt may offer. */
class LogoffDialogSource : FeatureRouter() {

    /** Answers with a [SurveyResponse] when a module provides the survey. */
    @Suppress("UNCHECKED_CAST")
    fun create(): FeatureObservable<ResultEvent> =
        createObservable(ContactField.LOGOFF_SURVEY, null) as FeatureObservable<ResultEvent>
}
