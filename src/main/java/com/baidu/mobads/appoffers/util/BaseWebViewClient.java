package com.baidu.mobads.appoffers.util;

import android.webkit.WebViewClient;

/**
 * Base of the SDK's web view clients.
 */
public class BaseWebViewClient extends WebViewClient {
}
