/*
 * Hosts a BrowserView inside a fragment and loads either HTML or a URL with chosen JavaScript, DOM
 * storage and zoom settings. Load calls made before createContentView has found the view are
 * stored in the pending fields and replayed once it exists, with HTML checked before a URL. The
 * fragment registers itself as the browser's listener, hides the progress view when a load
 * finishes, and sends tel, mailto, geo, store and PDF links to other apps. Resume, pause and
 * destroy are forwarded to the view.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.cic_prod.epasal.R;

import java.util.HashMap;
import java.util.Iterator;

import org.acra.ACRA;

public abstract class WebViewFragment extends AppFragment implements BrowserView.BrowserListener {

    /**
     * Set only while the web view is missing. The three flags are shared by HTML and URL requests,
     * so the latest request's options apply to whichever one is replayed.
     */
    private String pendingHtml;
    private String pendingUrl;
    private boolean pendingJavaScriptEnabled = false;
    private boolean pendingDomStorage = false;
    private boolean pendingZoomEnabled = false;

    /**
     * Found in createContentView under holder_WV; until then it is null, which makes both load
     * methods defer.
     */
    private BrowserView webView;
    private View progressView;


    public BrowserView getWebView() {
        return webView;
    }

    public void loadHtml(String html, boolean javascriptEnabled, boolean domStorage, boolean zoom) {
        //if activity not enough to open the web view.
        if (getWebView() == null) {
            pendingHtml = html;
            pendingJavaScriptEnabled = javascriptEnabled;
            pendingDomStorage = domStorage;
            pendingZoomEnabled = zoom;
        } else {
            // Settings are applied before loading so the first page already sees them; JavaScript
            // interfaces are added only while JavaScript is on.
            getWebView().getSettings().setJavaScriptEnabled(javascriptEnabled);
            if (javascriptEnabled) {
                injectJavascriptInterfaces();
            }
            getWebView().getSettings().setDomStorageEnabled(domStorage);
            getWebView().getSettings().setBuiltInZoomControls(zoom);
            // On-screen zoom buttons stay hidden even when zoom is enabled, leaving pinch zoom.
            getWebView().getSettings().setDisplayZoomControls(false);
            getWebView().getSettings().setSupportZoom(zoom);
            getWebView().getSettings().setLoadWithOverviewMode(zoom);
            getWebView().getSettings().setUseWideViewPort(zoom);
            // A fully transparent background lets the fragment's layout show behind the page.
            getWebView().setBackgroundColor(0x00000000);
            getWebView().addListener(this);
            // Loads the HTML as UTF-8 text/html with an empty base URL and an empty history URL.
            getWebView().loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        }
    }

    /**
     * Load the given URL without zoom.
     * @param url
     */
    public void loadUrl2(String url, boolean javascriptEnabled, boolean defaultDomStorage) {
        // Zoom is always off here; the other options and the deferral work as in
        // loadUrlWithOptions.
        loadUrlWithOptions(url, javascriptEnabled, defaultDomStorage, false);
    }

    public HashMap<String, Object> getJavascriptInterfaces() {
        // The default exposes nothing; subclasses return pairs of a JavaScript name and the object
        // to reach under it.
        return new HashMap<String, Object>();
    }

    private void injectJavascriptInterfaces() {
        HashMap<String, Object> hashMap = getJavascriptInterfaces();
        Iterator<String> it = hashMap.keySet().iterator();
        String key;
        while (it.hasNext()) {
            key = it.next();
            // Each key becomes the global name under which page JavaScript reaches its object.
            getWebView().addJavascriptInterface(hashMap.get(key), key);
        }
    }

    /**
     * Load URL with application option.
     * @param url
     * @param javascriptEnabled
     * @param defaultDomStorage
     * @param zoomEnabled
     */
    public void loadUrlWithOptions(String url, boolean javascriptEnabled, boolean defaultDomStorage, boolean zoomEnabled) {
        // Defers exactly like loadHtml, storing the URL and options for createContentView to
        // replay.
        if (getWebView() == null) {
            pendingUrl = url;
            this.pendingJavaScriptEnabled = javascriptEnabled;
            this.pendingDomStorage = defaultDomStorage;
            this.pendingZoomEnabled = zoomEnabled;
        } else {
            getWebView().getSettings().setJavaScriptEnabled(javascriptEnabled);
            if (javascriptEnabled) {
                injectJavascriptInterfaces();
            }
            getWebView().getSettings().setDomStorageEnabled(defaultDomStorage);
            getWebView().getSettings().setBuiltInZoomControls(zoomEnabled);
            getWebView().getSettings().setDisplayZoomControls(false);
            getWebView().getSettings().setSupportZoom(zoomEnabled);
            getWebView().getSettings().setLoadWithOverviewMode(zoomEnabled);
            getWebView().getSettings().setUseWideViewPort(zoomEnabled);

            //force transparency.
            getWebView().setBackgroundColor(0x00000000);
            //register listener
            getWebView().addListener(this);
            //do load.
            getWebView().loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until the content view exists, so calls before that are skipped.
        if(webView != null) webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null) webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is kept after destroy, so the view must not be used once this has run.
        if(webView != null) webView.destroy();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // A layout from an overriding getLayoutResId needs both ids; without holder_WV the view
        // stays null and the replayed request is stored and then cleared below without ever
        // loading.
        webView = (BrowserView) view.findViewById(R.id.holder_WV);
        progressView = view.findViewById(R.id.webview_progress_PR_layout);

        // Replays the deferred request now that the view is set; clearing it keeps a later view
        // creation from loading it again.
        if(pendingHtml != null ) {
            loadHtml(pendingHtml, pendingJavaScriptEnabled, pendingDomStorage, pendingZoomEnabled);
            pendingHtml = null;
        } else if(pendingUrl != null ) {
            loadUrlWithOptions(pendingUrl, pendingJavaScriptEnabled, pendingDomStorage, pendingZoomEnabled);
            pendingUrl = null;
        }
        return view;
    }

    public int getLayoutResId() {
        return R.layout.lisa_webview_layout;
    }

    @Override
    public void onDownloadStart(WebView holder, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }

    @Override
    public void onPageStarted2(WebView view, String url) {

    }

    @Override
    public void onLoadFinished(WebView view, boolean canGoBack, String currentTitle) {
        // The progress view is hidden here and nowhere in this class shown again.
        progressView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    @Override
    public void onLoadResource2(WebView view, String url) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public boolean shouldOverrideUrlLoading2(WebView view, String url) {
        //check if activity is attached
        if (getHostActivity() == null) {
            // Returning true while no host activity is attached stops the web view from loading
            // any URL, since no intent could be started.
            return true;
        }
        try {
            // Returning true marks the link as handled so the web view won't load it; ACTION_DIAL
            // opens the dialer without placing the call.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:")) {
                // Clean up the email address
                String email = url.replaceFirst("mailto:", "");
                email = email.trim();
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that send mail.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                        email
                });
                startActivity(emailIntent);
                return true;

            } else if (url.startsWith("geo:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("https://play.google.com/store/apps/")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("https://play.google.com/store/apps/", "market://")));
                startActivity(intent);
                return true;
            } else if (url.endsWith(".pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // Any failure, such as no app for the intent, is reported silently with the URL, and
            // the method falls through to let the web view load it.
            SilentExceptionReporter.reportSilentException(ACRA.getErrorReporter(), e, LogLevel.WARNING, "Webview URL intercepted : " + url + " but unable to handle properly");
        }
        // Every other URL is left for the web view to load itself.
        return false;
    }

    @Override
    public void onReceivedError2(WebView view, WebViewError error, SslErrorHolder sslError) {

    }


}
