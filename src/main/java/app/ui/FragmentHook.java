package app.ui;

/**
 * A fragment following the web-service requests it starts: their start, steps, progress, files
 * and end.
 */
public interface FragmentHook extends WebServiceFileListener {
}
