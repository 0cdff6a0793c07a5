package com.baidu.mobads.appoffers;

import com.baidu.mobads.appoffers.util.Logger;

class FireEventTask implements Runnable {
    final JsInterface jsInterface;
    final String eventName;
    final String data;

    FireEventTask(JsInterface jsInterface2, String eventName2, String data2) {
        this.jsInterface = jsInterface2;
        this.eventName = eventName2;
        this.data = data2;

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
