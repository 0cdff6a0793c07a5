/*
 * Gives the wall page's JavaScript its native calls. Each bridge method either starts a worker
 * thread, posts work to the WebView's UI thread, or writes to the points store. fireEvent is how
 * results return: it posts a FireEventTask through the WebView, so the page is updated on the UI
 * thread whichever thread produced the result. Quotes in the data are escaped first; the tests
 * show isn't arriving as isn\'t.
 */
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.mobads.appoffers.util.NetworkUtil;

/**
 * The MobadsSdk object the wall page calls; events go back into the page through FireEventTask.
 */
class JsInterface {
    /**
     * Supplies the Context and the UI thread that fireEvent and download post to.
     */
    final WebView webView;

    JsInterface(WebView webView) {
        this.webView = webView;
    }

    Context getContext() {
        return webView.getContext();
    }

    void fireEvent(String eventName, String data) {
        // Posting rather than acting directly makes this callable from the ajax and patch worker
        // threads.
        webView.post(new FireEventTask(this, eventName, NetworkUtil.escapeQuotes(data)));
    }

    @JavascriptInterface
    public void setNetworkState() {
        ApkInstaller.openWirelessSettings(getContext());
    }

    @JavascriptInterface
    public void nativeAjax(String url, int timeout, String successEvent, String timeoutEvent, String errorEvent) {
        // Returns at once. The page later gets one of the three named events: the tests see the
        // body on success and the URL on a 404.
        new NativeAjaxThread(this, url, timeout, successEvent, timeoutEvent, errorEvent).start();
    }

    @JavascriptInterface
    public void updatePatch(int version, String url, String callbackName) {
        // Runs on its own thread and reports through callbackName with the version as data.
        new PatchUpdateThread(this, version, url, callbackName).start();
    }

    @JavascriptInterface
    public void download(final String url, final String title, final String pkgName, final int points) {
        // AppDownloader makes a WebView and a Handler, so it starts on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                new AppDownloader(getContext(), url, title, pkgName, points);
            }
        });
    }

    @JavascriptInterface
    public void setCurrencyName(String name) {
        PointsManager.getInstance().setCurrencyName(getContext(), name);
    }
}
