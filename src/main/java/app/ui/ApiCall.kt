/*
 * Holds the fields of one API call as read-only, mostly nullable values, and its companion turns
 * responses and throwables into ResultEvent values. The toResult extension on an Observable emits
 * a LoadingEvent first, then one success event per item. On an error it logs the throwable and
 * ends with a single failure event instead of an error signal. parseBoolean reads loose yes/no
 * text without regard to case.
 */
package app.ui

class ApiCall(val requestId: String? = null, val auth: AuthInfo? = null, val header: RequestHeader? = null, val body: RequestBody? = null, val meta: Metadata? = null, val extra: Metadata? = null, val source: ApiItem? = null, val status: CallOutcome.Status? = null, val error: CallOutcome.Error? = null, val progress: Float = 0f, val items: List<ApiItem?>? = null, val cursor: ApiItem? = null, val complete: Boolean = false)
{
    companion object
    {
        // Both factories can be called from Java as static methods and build the event through the
        // private wrappers below; failureOf passes a null throwable on unchanged.
        @JvmStatic
        fun successOf(data: Any?): ResultEvent = wrapSuccess(data)
        @JvmStatic
        fun failureOf(error: Throwable?): ResultEvent = wrapFailure(error)

        private fun <T> wrapSuccess(data: T): ResultEvent = SuccessEvent(data)
        private fun wrapFailure(error: Throwable?): ResultEvent = ErrorResult(error)

        @JvmStatic
        fun parseBoolean(value: String?): Boolean?
        {
            // A string that is the same object as the literal "true" returns at once; an equal but
            // distinct "true" still reaches the length-4 branch, so the result is the same.
            if (value === "true") return true
            // Null input gives null, as does any text the branches below don't match, e.g. "yess"
            // (length 4) or "nope" (length 4).
            if (value == null) return null
            // Dispatching on length lets each branch compare fixed positions; e.g. "OfF" has
            // length 3, fails the yes test, matches "off" letter by letter and gives false.
            return when (value.length)
            {
                1 -> // "y", "t", "n" or "f"
                    if (value[0] == 'y' || value[0] == 'Y' || value[0] == 't' || value[0] == 'T')
                        true
                    else if (value[0] == 'n' || value[0] == 'N' || value[0] == 'f' || value[0] == 'F')
                        false
                    else null
                2 -> // "on" or "no"
                    if ((value[0] == 'o' || value[0] == 'O') &&
                            (value[1] == 'n' || value[1] == 'N')
                    ) true
                    else if ((value[0] == 'n' || value[0] == 'N') &&
                            (value[1] == 'o' || value[1] == 'O')
                    )
                        false
                    else null
                3 -> // "yes" or "off"
                    if ((value[0] == 'y' || value[0] == 'Y') &&
                            (value[1] == 'e' || value[1] == 'E') &&
                            (value[2] == 's' || value[2] == 'S')
                    ) true
                    else if ((value[0] == 'o' || value[0] == 'O') &&
                            (value[1] == 'f' || value[1] == 'F') &&
                            (value[2] == 'f' || value[2] == 'F')
                    )
                        false
                    else null
                4 -> // "true"
                    if ((value[0] == 't' || value[0] == 'T') &&
                            (value[1] == 'r' || value[1] == 'R') &&
                            (value[2] == 'u' || value[2] == 'U') &&
                            (value[3] == 'e' || value[3] == 'E')
                    ) true
                    else null
                5 -> // "false"
                    if ((value[0] == 'f' || value[0] == 'F') &&
                            (value[1] == 'a' || value[1] == 'A') &&
                            (value[2] == 'l' || value[2] == 'L') &&
                            (value[3] == 's' || value[3] == 'S') &&
                            (value[4] == 'e' || value[4] == 'E')
                    )
                        false
                    else null
                else -> null
            }
        }

        //transforms input into ResultEvent including wrapping loading & error
        @JvmStatic
        fun <T> Observable<T>.toResult(): Observable<ResultEvent> =
            map { successOf(it) }
                .startWith(LoadingEvent())
                .doOnError { Logger2.logError(it) }
                .onErrorResumeNext(io.reactivex.functions.Function { Observable.just(failureOf(it)) })
    }

}
