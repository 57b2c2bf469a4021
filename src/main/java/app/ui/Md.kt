package app.ui

import io.reactivex.disposables.Disposable

/**
 * Short (obfuscated) name under which the terms screen keeps its stream subscription.
 */
typealias Md = Disposable
