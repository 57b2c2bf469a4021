/*
 * Base web-view screen that forwards menu creation and web-service request callbacks to a
 * ServiceMenuHelper before the superclass handles them. Each finished page load first checks
 * SessionManager and, while a session is active, issues a SessionDialog request before the normal
 * load handling. Preferences are served as AppPreferences through injectJavascriptInterfaces.
 * Launch intents come from the shared ViewHelpers task, and the error layout is the common reload
 * layout.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.util.Pair;

import com.cic_prod.epasal.R;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.ArrayList;

@Deprecated
public abstract class BaseWebViewFragment extends WebViewFragment implements WebServiceListener, WebCallbacks {
    private final ServiceMenuHelper menuHelper = new ServiceMenuHelper(this);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        this.menuHelper.onMenuCreated(menu, menuInflater);
    }

    @Override
    public void onLoadFinished(WebView webView, boolean z, String str) {
        // While a session is active, every finished page load queues a SessionDialog request for
        // the login URL string, ahead of the superclass load handling.
        if (SessionManager.isSessionActive()) {
            processRequest(new SessionDialog(getString(R.string.jquery_login_url), this));
        }
        super.onLoadFinished(webView, z, str);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View createView = super.createContentView(layoutInflater, viewGroup);
        // The progress layout is optional. When the content view contains it, it starts visible.
        View findViewById = createView.findViewById(R.id.webview_progress_PR_layout);
        if (findViewById != null) {
            findViewById.setVisibility(View.VISIBLE);
        }
        return createView;
    }

    @Override
    public void onError(WebServiceException e, WebServiceRequest webServiceRequest) {
        // The helper runs before the superclass, so its error flag is already set when the
        // superclass handles the failure.
        this.menuHelper.onError(e, webServiceRequest);
        super.onError(e, webServiceRequest);
    }

    @Override
    public void onStarted(WebServiceRequest webServiceRequest) {
        this.menuHelper.onStarted(webServiceRequest);
        super.onStarted(webServiceRequest);
    }

    @Override
    public void onFinished(WebServiceRequest webServiceRequest) {
        this.menuHelper.onFinished(webServiceRequest);
        super.onFinished(webServiceRequest);
    }

    public AppPreferences injectJavascriptInterfaces() throws NullPreferencesException {
        // Returns the superclass preferences cast to AppPreferences, and getPreferences returns
        // this same object. A value of any other type fails the cast.
        return (AppPreferences) super.getPreferences();
    }

    @Override
    public AppSettings getPreferences() throws NullPreferencesException {
        return injectJavascriptInterfaces();
    }

    @Override
    public Pair<Intent, Bundle> createStartArguments(Context context, Intent intent, Bundle bundle, ArrayList<PermissionInfo> arrayList) {
        return ViewHelpers.ActivityLaunchTasks.createIntentPair(context, intent, bundle, arrayList);
    }

    @Override
    public void onReset() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.legacy_holder_webview_default;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_error_reload_layout;
    }
}
