/*
 * Calls the page's baidu.mobads.U.natFireEvent with an event name and data by loading a
 * javascript: URL in the JsInterface's WebView; any failure is only logged.
 */
package com.baidu.mobads.appoffers;

import com.baidu.mobads.appoffers.util.Logger;

class FireEventTask implements Runnable {
    final JsInterface jsInterface;
    final String eventName;
    final String data;

    FireEventTask(JsInterface jsInterface, String eventName, String data) {
        this.jsInterface = jsInterface;
        this.eventName = eventName;
        this.data = data;

    }

    @Override
    public void run() {
        try {
            jsInterface.webView.loadUrl(String.format(
                    "javascript:(function(){baidu.mobads.U.natFireEvent('%s', '%s')})()",
                    eventName, data));
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
