/*
 * Pairs a predicate over a RequestId and an AuthSuccess with abstract handlers that subclasses
 * implement for AuthResult events and AuthSuccess states; the predicate is null-checked and fixed
 * at construction.
 */
package app.ui;

import kotlin.jvm.functions.Function2;

public abstract class FilterHolder {
    private final Function2<RequestId, AuthSuccess, Boolean> predicate;

    public FilterHolder(Function2<? super RequestId, ? super AuthSuccess, Boolean> predicate) {
        Preconditions.checkNotNull(predicate, "");
        this.predicate = (Function2<RequestId, AuthSuccess, Boolean>) predicate;
    }

    public final Function2<RequestId, AuthSuccess, Boolean> getPredicate() {
        return predicate;
    }

    public abstract void onEvent(AuthResult resultEvent);

    public abstract void onState(AuthSuccess successEvent);
}
