/*
 * Builds a WebView with JavaScript on, a JsInterface exposed as MobadsSdk, and an
 * OffersWebViewClient that also gets the URL, then loads the wall.
 */
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.webkit.WebView;

/**
 * The wall page, with its JavaScript bridge named MobadsSdk.
 */
class OffersView extends WebView {
    static final String TAG = "OffersView";

    OffersView(Context context, String url) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl so the loaded page can reach it.
        addJavascriptInterface(new JsInterface(this), "MobadsSdk");
        setWebViewClient(new OffersWebViewClient(this, url));
        loadUrl(url);
    }
}
