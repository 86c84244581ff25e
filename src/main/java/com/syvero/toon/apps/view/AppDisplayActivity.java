/*
 * Displays an H5 app in a WebView. onCreate reads the OpenAppInfo from the launching intent, sets
 * the title and loads the url, with JavaScript and DOM storage turned on. Back first walks the
 * WebView's history and closes the screen only when there is none left. The WebView is destroyed
 * with the activity.
 */
package com.syvero.toon.apps.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.router.provider.app.OpenAppInfo;

/** Shows an H5 app: its url in a WebView under its title (extra "openAppInfo"). */
public class AppDisplayActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_display);
        OpenAppInfo info = (OpenAppInfo) getIntent().getSerializableExtra("openAppInfo");
        webView = findViewById(R.id.wv_app_display);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Without the extra the title keeps the layout's text and the page stays blank.
        if (info != null) {
            ((TextView) findViewById(R.id.tv_app_display_title)).setText(info.title);
            if (info.url != null) {
                webView.loadUrl(info.url);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
