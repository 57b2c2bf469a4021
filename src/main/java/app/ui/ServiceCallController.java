package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ei.webservice.exceptions.SessionException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Controller for a set of web service calls from an activity or a fragment. It shows appropriate
 * dialogs and takes care of handling results and errors.
 */
@Deprecated
public final class ServiceCallController implements WebServiceFileListener, TxCallbacks,
        Notifier.Listener {
    /**
     * Loading or progress dialog of the current call.
     */
    private BlockingDialog dialog;

    /**
     * Used only as an argument to the FileStorage unit conversions of the progress dialog.
     */
    private final int timeoutSeconds = 20;

    private Fragment fragment = null;
    private Activity activity = null;

    /**
     * Current web service call we are listening on.
     */
    private WebServiceRequest activeCall;

    private final ArrayList<WebServiceRequest> pendingCalls = new ArrayList<>();

    private boolean showLoading = false, showErrors = false, blockUi = false, waitForInfo = false, dismissOnResult = false;

    // If not set, a new dialog is stored while the shown dialog is not visible.
    private boolean canShowDialogs = true;

    // If set, we should hide the current dialog.
    private boolean stopRequested = false;
    // if set, we should show the pending dialog.
    private boolean pendingShow = false;

    // Dialog to show on resume.
    private BlockingDialog pending;
    // Dialog stored until the shown dialog is detached.
    private BlockingDialog pendingDialog;

    // Dialog currently shown.
    private BlockingDialog shownDialog;

    // Dialog showing web service errors.
    private InfoDialog infoDialog;

    // Set while the info dialog has been shown and not yet dismissed. Guarded by infoDialog.
    private boolean infoDialogOpen = false;

    /**
     * Web service call for which we showed the loading dialog. Needed to check the dismiss listener
     * status.
     */
    private WebServiceRequest loadingCall;

    /**
     * Set when this controller itself dismisses a loading fragment, and consumed by the next
     * onAttach.
     */
    private boolean hiddenByCode = false;

    public FragmentHostActivity3 getHost() {
        // Once a fragment is given, the activity field is never used. getHost returns null while
        // the fragment is not attached, so callers check for null.
        if (this.fragment != null) {
            // If we had a fragment, use its activity when possible.
            return (FragmentHostActivity3) fragment.getActivity();
        }
        return (FragmentHostActivity3) activity;
    }

    /**
     * Start listening errors from a fragment.
     *
     * @param fragment
     *            fragment to read errors for.
     */
    public ServiceCallController(final Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Start listening errors from an activity.
     *
     * @param activity
     *            activity to read errors for.
     */
    public ServiceCallController(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Set the reference web service, cancelling the previous one.
     *
     * @param wsCall
     *            web service to follow.
     */
    public void setCall(final WebServiceRequest wsCall) {
        // Passing the call that is already active cancels it and then dispatches it again.
        if (this.activeCall != null) {
            this.activeCall.cancel();
        }
        this.activeCall = wsCall;
        dispatchCall(wsCall);
    }

    /**
     * Set a reference web service and configure progress UI.
     * @param wsCall
     *            web service to follow.
     * @param defaults
     *            flags to indicate what progress mechanism to show.
     */
    public void startCall(final WebServiceRequest wsCall, final int defaults) {
        prepareCall(wsCall, defaults);
        // prepareCall must run first, because dispatchCall reads dismissOnResult, which
        // prepareCall sets.
        setCall(wsCall);
    }

    public void prepareCall(final WebServiceRequest wsCall, final int defaults) {
        this.showLoading = AnimUtils.Flags.shouldDisplayLoading(defaults);
        this.showErrors = AnimUtils.Flags.shouldLogErrors(defaults);

        // Captures whether the previous call blocked the UI before blockUi is overwritten below.
        // If the new call does not block, the session opened by the previous one is ended.
        final boolean autoEnd = this.blockUi;

        this.blockUi = AnimUtils.Flags.doesBlockUi(defaults);

        // Returning here keeps the new showLoading, showErrors and blockUi flags but leaves
        // waitForInfo, dismissOnResult and the loading dialog as the previous call set them.
        // startCall still goes on to setCall.
        if (BaseApplication.isSessionActive() && BaseApplication.getSessionToken().getClass().equals(wsCall.getClass())) {
            AnimUtils.logTrace("Call to ws : " + wsCall + " cancelled. UI blocked by previous call of same class.");
            return;
        }
        if (this.blockUi) {
            BaseApplication.startSession(wsCall, getHost());
        } else if (autoEnd) { // We currently block UI but we should not anymore!
            BaseApplication.endSession(getHost());
        }

        this.waitForInfo = AnimUtils.Flags.shouldWaitForInfo(defaults);
        this.dismissOnResult = AnimUtils.Flags.shouldDismissOnResult(defaults);

        // The loading dialog is cancelable unless the UI is blocked.
        if (this.showLoading) {
            // Recorded so onAttach can tell whether a dismissed loading dialog belongs to this
            // call.
            this.loadingCall = wsCall;
            final FragmentHostActivity3 host = getHost();
            this.dialog = host != null ? host.createNavigationSource() : null;
            if (this.dialog != null) {
                dialog.setCancelableFlag(!this.blockUi);
                ((BaseLoadingFragment) this.dialog).setRequest(this.loadingCall);

                dialog.setListener(ServiceCallController.this);
                showDialog(dialog);
            } else {
                AnimUtils.logWarning("Unable to display loading dialog because (maybe) getDefaultLoadingDialog() has not been overriden.");
            }
        }
    }

    public void queueCall(final WebServiceRequest wsCall) {
        // Queued calls always use true for stopObserver, whatever dismissOnResult says.
        this.pendingCalls.add(wsCall);
        deliverCall(wsCall, true);
    }

    private void dispatchCall(final WebServiceRequest wsCall) {
        deliverCall(wsCall, this.dismissOnResult);
    }

    private void deliverCall(final WebServiceRequest wsCall, final boolean stopObserver) {
        // Calls needing a session fail at once when there is none.
        if (wsCall.requiresAuth()) {
            // Without a session the call never runs. The listener, if any, gets a SessionException
            // instead. Without a listener the call is dropped silently.
            if (!SessionManager.isConnected()) {
                if (wsCall.getWsListener() != null) {
                    wsCall.getWsListener().onError(new SessionException(), wsCall);
                }
                return;
            }
        }

        wsCall.execute(stopObserver);
    }

    public void onResume() {
        // The deferred hide runs before the deferred show, so it dismisses the old dialog and not
        // the one shown just after.
        if (this.stopRequested) {
            hideDialog();
        }
        if (this.pendingShow) {
            showDialog(pending);
        }
    }

    /**
     * Attempts to show the specified dialog. While dialogs are blocked and the shown dialog is not
     * visible, the dialog is stored until the shown one is detached.
     *
     * @param dialogToShow Dialog to show.
     */
    private void showDialog(final BlockingDialog dialogToShow) {
        synchronized (this) {
            // Only one dialog is stored at a time; a later one replaces it. Showing any dialog
            // clears the stored one.
            if (this.canShowDialogs || this.shownDialog == null || this.shownDialog.isVisible()) {
                AnimUtils.logInfo("Showing dialog " + dialogToShow);
                pendingDialog = null;
                displayDialog(dialogToShow);
            } else {
                AnimUtils.logInfo("Storing dialog " + dialogToShow);
                pendingDialog = dialogToShow;
            }
        }
    }

    /**
     * Actually show the dialog, after hiding the current one. If the host is not resumed, the
     * dialog is kept to be shown on resume.
     *
     * @param dialogToShow the dialog to show.
     */
    private void displayDialog(final BlockingDialog dialogToShow) {
        synchronized (this) {
            // Nothing is shown while the host is missing or not resumed. Only one dialog is kept
            // for onResume, so a later one replaces an earlier one.
            if ((this.getHost() == null) || !this.getHost().isResumedState()) {
                this.pending = dialogToShow;
                this.pendingShow = true;
                AnimUtils.logInfo("Will show dialog " + pending + " on resume");
                return;
            }
            // A dismiss listener that the caller already set on a BaseDialog is kept; otherwise
            // this controller listens.
            if (!(dialogToShow instanceof BaseDialog) || ((BaseDialog) dialogToShow).getDismissListener() == null) {
                dialogToShow.setListener(ServiceCallController.this);
            }
            this.pendingShow = false;
            // Stays false until onDetach. While it is false, a new dialog is stored instead of
            // shown whenever the shown one is not visible.
            this.canShowDialogs = false;

            // Fragment to use, falling back to the host's current fragment.
            Fragment cf = ServiceCallController.this.fragment;
            if (cf == null) {
                cf = getHost().getCurrentFragment();
            }

            if (cf != null && getHost().getSupportFragmentManager() == null) {
                return;
            }

            AnimUtils.logInfo("Begin show dialog " + dialogToShow);
            final FragmentTransaction ft = getHost().getSupportFragmentManager().beginTransaction();
            // hideDialog must run before shownDialog is reassigned; otherwise it would dismiss the
            // new dialog instead of the old one.
            hideDialog();
            AnimUtils.logInfo("Finish hiding dialog for  " + dialogToShow);
            shownDialog = dialogToShow;
            try {
                // On any failure the show is retried once through the fragment's activity manager.
                // Without a fragment the dialog is no longer recorded as shown and showing is
                // reopened.
                dialogToShow.show2(ft, null, false);
            } catch (Exception e) {//any type of exception
                if (cf != null) {
                    dialogToShow.show2(cf.getActivity().getSupportFragmentManager().beginTransaction(), null, true);
                } else {
                    shownDialog = null;
                    this.canShowDialogs = true;
                    // An info dialog that never opened is not waited for.
                    if (dialogToShow == infoDialog) {
                        infoDialogOpen = false;
                    }
                }
            }
        }
    }

    /**
     * Show a dialog. This can be subclasses of BaseDialog or BaseFragmentDialog.
     *
     * @param dialogToShow The dialog to show.
     * @return the dialog which has been shown
     */
    public BaseDialog showManaged(final BaseDialog dialogToShow) {
        showDialog(dialogToShow);
        return dialogToShow;
    }

    /**
     * Show an info dialog.
     */
    public InfoDialog showInfo(final CharSequence message) {
        InfoDialog id = getHost().createDisconnectListener();
        id.message = message;
        showDialog(id);
        return id;
    }

    /**
     * Show choice dialog.
     */
    public ChoiceDialog showChoice(final CharSequence message, final ChoiceListener listener) {
        ChoiceDialog choiceFragment = getHost().createStateLoader();
        choiceFragment.message = message;
        choiceFragment.setChoiceListener(listener);
        showDialog(choiceFragment);
        return choiceFragment;
    }

    /**
     * Hide the shown dialog if it is cancelable and visible. If the host is not resumed, hiding
     * is done on resume.
     */
    public void hideDialog() {
        synchronized (this) {
            if ((this.getHost() == null) || !this.getHost().isResumedState()) {
                this.stopRequested = true;
                return;
            }
            this.stopRequested = false;
            if (shownDialog != null && shownDialog.isCancelable() && shownDialog.isVisible()) {
                // shownDialog is cleared before dismiss, so callbacks fired by the dismissal see
                // no dialog as shown.
                final BlockingDialog tofilter = shownDialog;
                shownDialog = null;

                AnimUtils.logTrace("Hiding " + tofilter);
                if (tofilter instanceof BaseLoadingFragment) {
                    // We are in an external context (manual dismiss).
                    this.hiddenByCode = true;
                }

                tofilter.setCancelableFlag(true);
                tofilter.dismiss();
            }
        }
    }

    /**
     * Hide the shown dialog whatever its state. If the host is not resumed, hiding is done on
     * resume.
     */
    public void hideDialogForce() {
        synchronized (this) {
            if ((this.getHost() == null) || !this.getHost().isResumedState()) {
                this.stopRequested = true;
                return;
            }
            this.stopRequested = false;
            // Unlike hideDialog, this does not require the dialog to be cancelable or visible.
            if (shownDialog != null) {
                final BlockingDialog tofilter = shownDialog;
                shownDialog = null;

                AnimUtils.logTrace("Hiding " + tofilter);
                if (tofilter instanceof BaseLoadingFragment) {
                    // We are in an external context (manual dismiss).
                    this.hiddenByCode = true;
                }

                tofilter.setCancelableFlag(true);
                tofilter.dismiss();
            }
        }
    }

    /**
     * Wait until the info dialog is dismissed
     */
    public void waitForInfoDismiss() {
        // This blocks the calling thread until onAttach notifies the info dialog's monitor, so
        // callers here always run it on a new thread. All waiting threads are released when the
        // dialog is dismissed. It returns at once if no info dialog is open.
        final InfoDialog waited = infoDialog;
        if (waited != null) {
            synchronized (waited) {
                try {
                    while (infoDialogOpen) {
                        waited.wait();
                    }
                } catch (final InterruptedException e) {
                    AnimUtils.logTrace("Thread waiting for the info dialog to close was interrupted.");
                }
            }
        }

    }

    /**
     * Every dismissal ends the UI-blocking session, whatever the dialog.
     */
    @Override
    public void onAttach(final BaseDialog is) {
        // A dismissed dialog releases the UI block.
        BaseApplication.endSession(getHost());

        AnimUtils.logTrace("Was dismissed " + is);
        if (this.showLoading && (is instanceof BaseLoadingFragment)) {
            // We watch if the dialog is dismissed by the user : we want to dismiss the web service.

            if (this.hiddenByCode) {
                this.hiddenByCode = false;
                AnimUtils.logTrace("Loading dialog dismissed programmatically, will not interrupt webservice. ");
                return;
            }

            // The identity check keeps a dismissed loading dialog tied to an older request from
            // cancelling the current one.
            if ((this.loadingCall != null) && (this.loadingCall == ((BaseLoadingFragment) is).getRequest())) {
                AnimUtils.logWarning("dismissed and interrupted");
                this.loadingCall.cancel();
                this.loadingCall = null;
            }
        } else if (is == infoDialog) {
            synchronized (infoDialog) {
                infoDialogOpen = false;
                infoDialog.notifyAll();
            }
        }
    }

    @Override
    public void onDetach(final BaseDialog is) {
        // Reopens showing and displays the dialog stored while the previous one was shown.
        this.canShowDialogs = true;

        // Allow the next dialog to be displayed.
        if (this.pendingDialog != null) {
            showDialog(this.pendingDialog);
        }
    }

    // ----------------- Web service event handling.

    @Override
    public void onStepChanged(final WebServiceRequest wsCall, final int maxStep) {
        if ((wsCall == this.activeCall) && this.showLoading) {
            // Force hiding any previous dialog.
            hideDialogForce();

            if ((this.fragment != null) && (this.fragment.getActivity() != null)) {
                dialog = ((FragmentHostActivity3) this.fragment.getActivity())
                        .createSessionState();
            } else if (this.activity != null) {

                dialog = ((FragmentHostActivity3) this.activity).createSessionState();
            }
            shownDialog = dialog;

            // The cast assumes createSessionState returns a LegacyProgressDialog. If neither a
            // fragment activity nor an activity is available, the previous dialog is reused.
            final LegacyProgressDialog progress = (LegacyProgressDialog) dialog;
            // -1 marks an unknown total and gives an indeterminate bar.
            if (maxStep == -1) {
                progress.setIndeterminate(true);
            } else {
                progress.setIndeterminate(false);
                // The current and maximum values use the same label and the same toUnit conversion
                // as setMax and setProgress, so both are shown in one unit.
                progress.setProgressNumberFormat("%1d" + FileStorage.unitLabel(maxStep, true, this.timeoutSeconds) + "/%2d" + FileStorage.unitLabel(maxStep, true, this.timeoutSeconds));
                progress.setMax(FileStorage.toUnit(maxStep, true, this.timeoutSeconds));
            }
            progress.show();
        }
    }

    @Override
    public void onProgressUpdate(final WebServiceRequest wsCall, final int currentStep,
            final int maxStep) {
        // No activeCall check: progress from any call updates the dialog while it is a
        // LegacyProgressDialog. A maxStep of -1 means the total is unknown, so nothing is updated.
        if (this.dialog instanceof LegacyProgressDialog) {
            final LegacyProgressDialog progress = (LegacyProgressDialog) this.dialog;
            if (maxStep != -1) {
                progress.setProgress(FileStorage.toUnitProgress(currentStep, maxStep, true, this.timeoutSeconds));
            }
        }
    }

    @Override
    public void onFileReceived(final WebServiceRequest wsCall, final File rawStream, final String fileId) {
        if (wsCall == this.activeCall) {
            if (getHost() != null) {
                getHost().hideProgress();
            }
            FileStorage.handleFile(rawStream, fileId);
            hideDialog();
        }
    }

    @Override
    public void onError(final WebServiceException ase, final WebServiceRequest wsCall) {
        // Session errors are handled for any call, active or not. The user is disconnected on the
        // UI thread only after the info dialog, if added, is dismissed. No error dialog is shown.
        if (ase instanceof SessionException) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    waitForInfoDismiss();
                    final FragmentHostActivity3 host = getHost();
                    if (host != null) {
                        host.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AnimUtils.logInfo("WebService " + wsCall.getClass().getName() + " throw SessionException, we disconnect the user.");
                                host.handleDisconnect();
                            }
                        });
                    }
                }
            }).start();
            return;
        }

        if ((wsCall == this.activeCall) && this.showErrors) {
            // Created once and reused for later errors; each error replaces its message.
            if (infoDialog == null) {
                if ((this.fragment != null) && (this.fragment.getActivity() != null)) {
                    infoDialog = ((FragmentHostActivity3) this.fragment.getActivity())
                            .createServiceListener();
                } else if (this.activity != null) {
                    infoDialog = ((FragmentHostActivity3) this.activity).createServiceListener();
                }
            }
            if (infoDialog != null && getHost() != null) {
                // Dump error message and show dialog.
                infoDialog.message = getHost().getErrorMessage(ase);
                infoDialog.setListener(this);
                synchronized (infoDialog) {
                    infoDialogOpen = true;
                }
                showDialog(infoDialog);
            }

            // If we need to block until the info is dismissed.
            if (this.waitForInfo) {
                final ServiceCallController controller = this;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        controller.waitForInfoDismiss();
                        if (controller.getHost() != null) {
                            controller.getHost().onErrorAcknowledged();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Web service start notification. Nothing to do.
     */
    @Override
    public void onStarted(WebServiceRequest wsCall) {

    }

    /**
     * End web service notification. Tries to dismiss the loading dialog.
     */
    @Override
    public void onFinished(final WebServiceRequest wsCall) {
        // The session is ended for any finished call while blockUi is set, not only for the active
        // one.
        if (this.blockUi) {
            BaseApplication.endSession(getHost());
        }
        // The dialog is dismissed only when the finished call is both the active and the loading
        // call and its loading dialog is still the one shown. If the host is not resumed, the
        // dismissal is left to onResume.
        if ((wsCall == this.activeCall) && this.showLoading && (this.dialog != null) && (wsCall == this.loadingCall)
                && (shownDialog == this.dialog)) {
            if ((getHost() != null) && getHost().isResumedState()) {
                stopRequested = false;
                if (dialog != null && dialog.isCancelable() && dialog.isVisible()) {
                    AnimUtils.logDebug("Hiding loading dialog on service finished.");
                    dialog.setCancelableFlag(true);
                    dialog.dismiss();
                }
            } else {
                stopRequested = true;
            }
        }
    }

    /**
     * Once the info dialog is dismissed, refreshes the fragment, unless the tag names another call
     * than the active one.
     */
    @Override
    public void onChanged(final Object key) {
        onNotify(key);
    }

    @Override
    public void onInvalidated(final Object key) {
        onReset(key);
    }

    public void onNotify(final Object tag) {
        // A non-null tag must equal the active call's class name. A null tag, or no active call,
        // always proceeds.
        if (tag != null) {
            if (this.activeCall != null && !tag.equals(this.activeCall.getClass().getName())) {
                return;
            }
        }
        // refresh() is called from a new thread after the info dialog is dismissed, not from the
        // UI thread.
        if (this.fragment != null && !this.dismissOnResult) {
            final ServiceCallController controller = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    controller.waitForInfoDismiss();
                    if (controller.fragment instanceof RefreshableFragment) {
                        ((RefreshableFragment) controller.fragment).refresh();
                    }
                }
            }).start();
        }
    }

    public void onReset(final Object tag) {

    }

    // ------------------ Restore state management of classes annotated with Persisted.

    /**
     * Auto saves all fields annotated with {@link Persisted}. The fields must be serializable. Only
     * saves
     * the first level of serialization (i.e. if your field contains fields, they will not be
     * automatically saved). For activities, parameters of ParamCache fields are also saved through
     * their getters.
     */
    public void saveState(final Bundle savedState) {
        final Object me = this.fragment == null ? this.activity : this.fragment;
        final Class<?> fragmentClass = me.getClass();

        // Process annotated @Save items.
        final Field[] parentFields = fragmentClass.getDeclaredFields();
        for (final Field f : parentFields) {
            if (f.isAnnotationPresent(Persisted.class)) {
                final String fieldName = f.getName();
                f.setAccessible(true);
                AnimUtils.logWarningTagged("Saving field " + fieldName + " for class " + fragmentClass.getName(), "LISA_SAVE");
                try {
                    // A null field value is saved as null, since casting null never fails. A
                    // non-Serializable value fails the cast and is only logged. getDeclaredFields
                    // covers the concrete class alone, not its superclasses.
                    savedState.putSerializable("Save|" + fieldName, (Serializable) f.get(me));
                } catch (final ClassCastException e) {
                    AnimUtils.logVerboseTagged("Could not save field " + fieldName + " because it is not serializable.", "LISA_SAVE");
                } catch (final IllegalArgumentException e) {
                    AnimUtils.logVerboseTagged("Could not save field " + fieldName + " because of an IllegalArgumentException.", "LISA_SAVE");
                    AnimUtils.logErrorWithMessage(e, "LISA_SAVE");
                } catch (final IllegalAccessException e) {
                    AnimUtils.logVerboseTagged("Could not save field " + fieldName + " because it is neither public nor protected.", "LISA_SAVE");
                    AnimUtils.logErrorWithMessage(e, "LISA_SAVE");
                }
            }
        }

        // Process special subclasses.
        if (me instanceof Activity) {
            // This pass reads every declared field, not only @Persisted ones, looking for
            // ParamCache values. It never calls setAccessible, so a private field is read only if
            // the first pass already made that same Field object accessible. Otherwise
            // IllegalAccessException is logged and the field is skipped.
            for (final Field f : parentFields) {
                final String fieldName = f.getName();
                try {
                    final Object o = f.get(me);
                    if (o instanceof ParamCache) {
                        // Retreive parameters using getters.
                        AnimUtils.logWarningTagged("Saving EICache " + fieldName + " for class " + fragmentClass.getName(), "LISA_SAVE");
                        for (final Field cacheField : o.getClass().getDeclaredFields()) {
                            if (Modifier.isFinal(cacheField.getModifiers()) && Modifier.isStatic(cacheField.getModifiers())) {
                                AnimUtils.logInfoTagged(cacheField.getName() + " is not saved as a static and final field.", "LISA_SAVE");
                                continue;
                            }
                            try {
                                String methodName;
                                // Only primitive boolean uses the "is" prefix; a boxed Boolean
                                // uses "get". For example, field "count" gives getCount and
                                // boolean "enabled" gives isEnabled.
                                if (cacheField.getType() == Boolean.TYPE) {
                                    methodName = "is" + cacheField.getName().substring(0, 1).toUpperCase() + cacheField.getName().substring(1);

                                } else {
                                    methodName = "get" + cacheField.getName().substring(0, 1).toUpperCase() + cacheField.getName().substring(1);
                                }
                                AnimUtils.logWarningTagged("Saving EICache parameter " + cacheField.getName() + " with method " + methodName + " for cache " + fieldName,
                                        "LISA_SAVE");
                                // getDeclaredMethod searches only the cache's own class, so a
                                // getter declared in a superclass ends in NoSuchMethodException
                                // and is logged.
                                final Serializable result = (Serializable) o.getClass().getDeclaredMethod(methodName).invoke(o);
                                savedState.putSerializable("EICache|" + fieldName + "|" + cacheField.getName(), result);
                            } catch (final ClassCastException e) {
                                AnimUtils.logInfoTagged("Could not save Parameter " + cacheField.getName() + " because it is not serializable.", "LISA_SAVE");
                            } catch (final IllegalArgumentException e) {
                                AnimUtils.logInfoTagged("Could not save Parameter " + cacheField.getName() + " because of an IllegalArgumentException.", "LISA_SAVE");
                            } catch (final IllegalAccessException e) {
                                AnimUtils.logInfoTagged("Could not save Parameter " + cacheField.getName() + " because getter method it is not public.", "LISA_SAVE");
                            } catch (final NoSuchMethodException e) {
                                AnimUtils.logInfoTagged("Could not save Parameter " + cacheField.getName() + " because getter method does not exist.", "LISA_SAVE");
                            } catch (final InvocationTargetException e) {
                                AnimUtils.logInfoTagged("Could not save Parameter " + cacheField.getName() + " because of an invocationTargetException " + e.getMessage(), "LISA_SAVE");
                            } catch (final Exception e) {
                                AnimUtils.logInfoTagged("Could not save Parameter " + cacheField.getName() + " because an unknown exception occured : " + e.getMessage(), "LISA_SAVE");
                            }
                        }
                    }
                } catch (final IllegalAccessException e) {
                    AnimUtils.logInfoTagged("Could not retreive field " + fieldName + ". Maybe because it is not public.", "LISA_SAVE");
                } catch (final IllegalArgumentException e) {
                    AnimUtils.logInfoTagged("Could not retreive field " + fieldName + ".", "LISA_SAVE");
                }
            }
        }
    }

    /**
     * Auto restores all fields annotated with {@link Persisted}. The fields must be serializable.
     * Only restores
     * the first level of serialization (i.e. if your field contains fields, they will not be
     * automatically restored). Saved ParamCache parameters are restored through their setters.
     */
    public void restoreState(final Bundle savedState) {
        final Object me = this.fragment == null ? this.activity : this.fragment;
        if (savedState != null) {
            // Read all saved keys and find the associated fields so we can restore them.
            final Class<?> fragmentClass = me.getClass();
            for (final String key : savedState.keySet()) {
                if (key == null) {
                    continue;
                }

                if (key.startsWith("Save|")) {
                    // Process regular annotations.
                    final String fieldName = key.substring("Save|".length());

                    try {
                        AnimUtils.logWarningTagged("Restoring field " + fieldName + " for class " + fragmentClass.getName(), "LISA_SAVE");
                        final Field f = fragmentClass.getDeclaredField(fieldName);
                        f.setAccessible(true);
                        // The value is set by name into any declared field, annotated or not. A
                        // value whose type does not fit the field raises IllegalArgumentException,
                        // which is logged.
                        f.set(me, savedState.get(key));
                    } catch (final SecurityException e) {
                        AnimUtils.logVerboseTagged("Could not restore field " + fieldName + " because of a SecurityException.", "LISA_SAVE");
                    } catch (final NoSuchFieldException e) {
                        AnimUtils.logVerboseTagged("Could not restore field " + fieldName + " because of a NoSuchFieldException.", "LISA_SAVE");
                    } catch (final IllegalArgumentException e) {
                        AnimUtils.logVerboseTagged("Could not restore field " + fieldName + " because of a IllegalArgumentException.", "LISA_SAVE");
                    } catch (final IllegalAccessException e) {
                        AnimUtils.logVerboseTagged("Could not restore field " + fieldName + " because of it is neither public nor protected.", "LISA_SAVE");
                    }
                } else if (key.startsWith("EICache|")) {
                    // Cache parameters.
                    final String fieldData = key.substring("EICache|".length());
                    final String[] cacheParams = fieldData.split("\\|");
                    if (cacheParams.length == 2) {
                        final String cacheName = cacheParams[0];
                        final String paramName = cacheParams[1];
                        try {
                            // getDeclaredField returns a fresh Field with no accessibility set, so
                            // a private cache field fails here with IllegalAccessException and its
                            // parameters are skipped.
                            final Field cacheField = fragmentClass.getDeclaredField(cacheName);
                            final Object realCahce = cacheField.get(me);
                            // The setter is always "set" plus the capitalised name, even for
                            // boolean parameters saved through an "is" getter: "enabled" is
                            // restored with setEnabled.
                            final String setterName = "set" + paramName.substring(0, 1).toUpperCase() + paramName.substring(1);
                            // The first declared method with the setter name is invoked, whatever
                            // its parameter types. getDeclaredMethods has no defined order, so
                            // with overloads the one chosen is not fixed. Inherited setters are
                            // not found.
                            for (final Method m : realCahce.getClass().getDeclaredMethods()) {
                                if (m.getName().equals(setterName)) {
                                    AnimUtils.logWarningTagged("Restoring EICache parameter " + cacheField.getName() + " with method " + setterName + " for cache " + cacheName,
                                            "LISA_SAVE");
                                    m.invoke(realCahce, savedState.get(key));
                                    break;
                                }
                            }
                        } catch (final SecurityException e) {
                            AnimUtils.logVerboseTagged("Could not restore field " + paramName + " of cache " + cacheName + " because of a SecurityException.", "LISA_SAVE");
                        } catch (final NoSuchFieldException e) {
                            AnimUtils.logVerboseTagged("Could not restore field " + paramName + " of cache " + cacheName + " because " + cacheName + " does not exist.", "LISA_SAVE");
                        } catch (final IllegalArgumentException e) {
                            AnimUtils.logVerboseTagged("Could not restore field " + paramName + " of cache " + cacheName + " because of a IllegalArgumentException.", "LISA_SAVE");
                        } catch (final IllegalAccessException e) {
                            AnimUtils.logVerboseTagged("Could not restore field " + paramName + " of cache " + cacheName + " because " + cacheName + " is not public nor protected.",
                                    "LISA_SAVE");
                        } catch (final InvocationTargetException e) {
                            AnimUtils.logVerboseTagged("Could not restore field " + paramName + " of cache " + cacheName + " because of a InvocationTargetException.", "LISA_SAVE");
                        }
                    }
                }
            }
        }
    }
}
