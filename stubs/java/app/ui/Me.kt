// Replaces the single-value source interface (Me) of an obfuscated reactive library; it is
// RxJava 2's SingleSource, and LY (the Single) is one.
package app.ui

import io.reactivex.SingleSource

interface Me<T> : SingleSource<T>
