/*
 * Deprecated web screen configured from its host activity's intent extras: URL, title, and the
 * JavaScript and DOM storage switches. The menu depends on which button extras are present, and
 * the call action then opens the teller page or the health contact. Links starting with
 * "subscribe:" open a browser intent, and back moves through the web history before leaving the
 * screen.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cic_prod.epasal.R;

@Deprecated
public class UrlWebFragment extends BaseWebViewFragment {
    private boolean hasCdcButton = false;
    private boolean hasTelsanteButton = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intent intent = getHostActivity().getIntent();
        String stringExtra = intent.getStringExtra("url");
        String stringExtra2 = intent.getStringExtra("title");
        // Missing boolean extras default to false, so JavaScript and DOM storage stay off unless
        // requested.
        this.loadUrl2(stringExtra, intent.getBooleanExtra("javascript_enabled", false), intent.getBooleanExtra("domstorage_enabled", false));
        getActivity().setTitle(stringExtra2);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public int getMenuResId() {
        Intent intent = getHostActivity().getIntent();
        // buttonCdc is checked first. If both extras are present, only hasCdcButton is set, and
        // both cases use the same menu.
        if (intent.getStringExtra("buttonCdc") != null) {
            this.hasCdcButton = true;
            return R.menu.menu_cdc;
        } else if (intent.getStringExtra("buttonTelsante") == null) {
            return super.getMenuResId();
        } else {
            this.hasTelsanteButton = true;
            return R.menu.menu_cdc;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading2(WebView webView, String str) {
        // Without a host activity, the load is consumed and nothing opens.
        if (getHostActivity() == null) {
            return true;
        }
        if (str.startsWith("subscribe:")) {
            // The subscribe URL itself is not passed on. The browser intent is built only from two
            // string resources.
            startActivity(BrowserIntents.Builder.create(getSafeContext(), getDecodedString(R.string.NextPanel), null, getDecodedString(R.string.NavigationPanel)));
            return true;
        }
        return super.shouldOverrideUrlLoading2(webView, str);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_call) {
            if (this.hasCdcButton) {
                openTellerPage();
            } else if (this.hasTelsanteButton) {
                openHealthContact();
            }
        }
        // The superclass still receives every selection, including the call action after it has
        // been handled here.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean handleBackPressed() {
        if (!getWebView().canGoBack()) {
            return super.handleBackPressed();
        }
        getWebView().goBack();
        return true;
    }

    private void openTellerPage() {
        startActivity(new PayloadBuilder().build(LinkScheme.BANK_TELLER));
    }

    private void openHealthContact() {
        Uri parse = Uri.parse("acm://contact/tel_health");
        Bundle bundle = new Bundle();
        bundle.putParcelable("URI_EXTRA", parse);
        // The health URI goes into the bundle under URI_EXTRA. launchFeature falls back to the
        // router's own screen if no activity resolves the ACM scheme.
        new DefaultFragment().launchFeature(LinkScheme.ACM, bundle);
    }
}
