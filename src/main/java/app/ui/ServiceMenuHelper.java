/*
 * Per-fragment helper that prepares menus, runs one deferred action when the view is ready, and
 * follows web-service request state. onStarted clears the error flag and onError sets it.
 * onFinished refreshes the session timer only when the request ended without error.
 */
package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.ei.webservice.exceptions.WebServiceException;

public final class ServiceMenuHelper implements WebServiceListener {
    private AppFragment host;
    /**
     * Null means nothing is pending. A non-null action runs once, at the next onViewReady.
     */
    private Runnable pendingAction;
    private boolean serviceError = false;

    public ServiceMenuHelper(AppFragment appFragment) {
        this.host = appFragment;
    }

    public void onMenuCreated(Menu menu, MenuInflater menuInflater) {
        MenuUtils.prepareMenu(menu);
    }

    public void onViewReady(View view, Bundle bundle) {
        Runnable runnable = this.pendingAction;
        if (runnable != null) {
            runnable.run();
            // Cleared only after it has run, so an action that throws stays pending.
            this.pendingAction = null;
        }
    }

    @Override
    public void onError(WebServiceException e, WebServiceRequest webServiceRequest) {
        AnimUtils.logInfo("service error");
        this.serviceError = true;
    }

    @Override
    public void onStarted(WebServiceRequest webServiceRequest) {
        AnimUtils.logInfo("service started");
        this.serviceError = false;
    }

    @Override
    public void onFinished(WebServiceRequest webServiceRequest) {
        // Only a request that finished without error refreshes the session timer. A failed refresh
        // is logged and swallowed, so finishing still completes.
        if (!this.serviceError) {
            try {
                SessionManager.updateTimer();
            } catch (Exception unused) {
                AnimUtils.logWarning("Unable to update session timer on service finished.");
            }
            AnimUtils.logInfo("service finished");
            return;
        }
        AnimUtils.logTrace("service finished on error");
    }
}
