package app.ui;

/**
 * Both overrides pass this to SizeAware.Config, so subclasses only supply onStart and onStop.
 */
public abstract class DelegatingTarget implements SizeAware {

    /**
     * Delegates to the interface's default implementation.
     */
    @Override
    public void setDimension(final int size) {
        SizeAware.Config.bindSize(this, size);
    }

    /**
     * Delegates to the interface's default implementation.
     */
    @Override
    public void accept(BaseDialog c) {
        SizeAware.Config.validate(this, c);
    }

    public abstract void onStart();

    public abstract void onStop();

}
