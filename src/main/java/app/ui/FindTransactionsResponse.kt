package app.ui

/**
 * Answer of the find-transactions service, filled by [FindTransactionsParser]. Until the parser
 * sets it, the result is an empty one.
 */
class FindTransactionsResponse : BaseResponse() {

    var findTransactionsResult: TransactionsResult = TransactionsResult()

    val result: TransactionsResult
        get() = findTransactionsResult

    val transactionsResult: TransactionsResult
        get() = findTransactionsResult
}
