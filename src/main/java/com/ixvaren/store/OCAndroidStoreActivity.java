/*
 * Shows the store in a full-screen WebView with JavaScript enabled, opening whatever start address
 * OCHelper derives from the intent that launched this activity.
 */
package com.ixvaren.store;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OCAndroidStoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String OCA_Start_Route = OCHelper.getOCARoute(getIntent());
        Log.i(OCAndroidStoreConfig.TAG, "Opening " + OCA_Start_Route);
        webView.loadUrl(OCA_Start_Route);
    }
}
