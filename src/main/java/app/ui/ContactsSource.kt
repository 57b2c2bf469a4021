package app.ui

/**
 * The request streams are plain [Observable]s.
 */
typealias ContactsSource<T> = Observable<T>
