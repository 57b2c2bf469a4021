package app.ui

/**
 * Handle of a subscription, disposed to stop delivery.
 */
typealias Disposable = io.reactivex.disposables.Disposable
