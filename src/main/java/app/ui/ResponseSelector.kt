/*
 * Reduces combined results to one event: merged errors if all failed, loading if any is loading,
 * else the first success holding transactions or the merged successes.
 */
package app.ui

object ResponseSelector: ((Array<Any>) -> ResultEvent) by({ results ->

    val allErrors = results.all { it is ErrorResult }

    /**
     * An empty array also counts as all errors.
     */
    if (allErrors) {

        CollectionUtils.mergeResults(results.filterIsInstance<ErrorResult>())

    } else {

        val hasLoading = results.any { it is LoadingEvent }

        if (hasLoading) {

            LoadingEvent()

        } else {

            // A success qualifies only when its response is a FindTransactionsResponse with at
            // least one transaction.
            val result = results
                .filterIsInstance<SuccessEvent>()
                .firstOrNull { event ->

                    val findTransactionsResponse = event.response as? FindTransactionsResponse
                    val pagedList = findTransactionsResponse?.transactionsResult?.transactions
                    val transactionsCount = pagedList?.size ?: 0

                    transactionsCount > 0

                } ?: CollectionUtils.mergeResults(results.filterIsInstance<SuccessEvent>())

            result as SuccessEvent
        }
    }
})
