package app.ui;

public abstract class FilterHolder {
    private final Function2<RequestId, SuccessEvent, Boolean> predicate;

    /**
     * Wildcards let a predicate over supertypes be passed. It is stored under the exact types
     * returned by getPredicate.
     */
    public FilterHolder(Function2<? super RequestId, ? super SuccessEvent, Boolean> predicate) {
        Preconditions.checkNotNull(predicate, "");
        this.predicate = (Function2<RequestId, SuccessEvent, Boolean>) predicate;
    }

    public final Function2<RequestId, SuccessEvent, Boolean> getPredicate() {
        return predicate;
    }

    public abstract void onEvent(ResultEvent resultEvent);

    public abstract void onState(SuccessEvent successEvent);
}
