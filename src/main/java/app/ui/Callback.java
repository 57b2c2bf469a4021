/*
 * Callback reporting a Disposable on success, a Throwable on failure, and completion.
 */
package app.ui;

import io.reactivex.disposables.Disposable;

public interface Callback<T> {

	void onSuccess(Disposable disposable);
	void onFailure(Throwable error);
	void onDone();

}
