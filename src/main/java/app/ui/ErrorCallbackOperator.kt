package app.ui

import android.content.Context

class ErrorCallbackOperator : ContextServiceFactory {
    companion object {
        @JvmStatic
        fun subscribeWithErrorCallback (source: Observable<out AuthResult>,
                                                      onDisposeCallback: ActionFunction<Unit>?,
                                                      onErrorCallback: kotlin.Function1<Throwable, Unit>): Observable<out AuthResult>  {
            // The returned stream wraps source; onErrorCallback receives each error's throwable,
            // and onDisposeCallback, when given, runs on disposal.
            return (onDisposeCallback?.let { source.doOnDispose(it) } ?: source)
                    .doOnError { onErrorCallback(it) }
        }
    }

    /**
     * Service creation is delegated entirely to ServiceFactory.createItem.
     */
    override fun createService(context: Context): ListItem {
        return ServiceFactory.createItem(context)
    }

}
