package app.ui

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The subscriptions an owner disposes together (clear() on teardown). */
typealias DisposableBag = CompositeDisposable

/** Adds this subscription to [bag], so clearing the bag disposes it; returns this. */
fun Disposable.addTo(bag: DisposableBag): Disposable = apply { bag.add(this) }
