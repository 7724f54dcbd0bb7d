/*
 * Shows the help page in a WebView under the title bar, with JavaScript and built-in zoom turned
 * on.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.vallelia.sandbox.R;

@SuppressLint("SetJavaScriptEnabled")
public class HelpActivity extends TitleBarActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The title string takes one format argument, filled here with an empty string.
        String title = getString(R.string.title_activity_help, "");
        titleText.setText(title);

        this.mWebView = (WebView) findViewById(R.id.helpWebView);
        WebSettings settings = this.mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        this.mWebView.loadUrl("http://help.example/");
        // The client keeps followed links inside this WebView and shows load errors as toasts.
        this.mWebView.setWebViewClient(new HelpWebViewClient(this));
    }
}
