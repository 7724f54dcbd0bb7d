/*
 * Keeps navigation of the help WebView in place and shows a short toast when a page fails to load.
 */
package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class HelpWebViewClient extends WebViewClient {
    private HelpActivity activity;

    HelpWebViewClient(HelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Loading the URL here and returning true keeps the link in this view instead of handing
        // it to another app.
        webView.loadUrl(str);
        return true;
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str,
                                      String str2) {
        Toast.makeText(this.activity, "Oh no! " + str, Toast.LENGTH_SHORT).show();
    }
}
