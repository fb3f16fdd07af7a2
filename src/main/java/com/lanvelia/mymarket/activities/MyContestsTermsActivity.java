/*
 * Loads the contests terms URL from DataManager's init-screen config into a WebView with
 * JavaScript enabled. It reports the screen's start and end to MmEventManager in onResume and
 * onPause, and the toolbar back arrow closes it.
 */
package com.lanvelia.mymarket.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;

public class MyContestsTermsActivity extends FlavorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_contests_terms_dialog);
        setupToolBar();
        WebView webView = findViewById(R.id.my_contests_terms_dialog_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(DataManager.getInstance().getContestsData().initScreen.termsUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("MyContestsTerms");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("MyContestsTerms");
    }

    private void setupToolBar() {
        ImageView backBtn = findViewById(R.id.custom_toolbar_back);
        backBtn.setOnClickListener(view -> onBackPressed());
    }
}
