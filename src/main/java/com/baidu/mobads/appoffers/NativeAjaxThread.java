/*
 * Performs an HTTP request off the UI thread for page script and reports through
 * JsInterface.fireEvent. successEvent receives the body, timeoutEvent fires on a timeout, and
 * errorEvent carries the exception message for any other failure.
 */
package com.baidu.mobads.appoffers;

import com.baidu.mobads.appoffers.util.Logger;
import com.baidu.mobads.appoffers.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

class NativeAjaxThread extends Thread {
    final String url;
    final int timeout;
    final String successEvent;
    final String timeoutEvent;
    final String errorEvent;
    final JsInterface jsInterface;

    NativeAjaxThread(JsInterface jsInterface, String url, int timeout,
            String successEvent, String timeoutEvent, String errorEvent) {
        super();
        this.jsInterface = jsInterface;
        this.url = url;
        this.timeout = timeout;
        this.successEvent = successEvent;
        this.timeoutEvent = timeoutEvent;
        this.errorEvent = errorEvent;
    }

    @Override
    public void run() {
        BufferedReader inr = null;
        StringBuilder sb = new StringBuilder();
        try {
            // The timeout is split in half for the two values openConnection takes. For example,
            // 10000 passes 5000 and 5000.
            HttpURLConnection urlc = NetworkUtil.openConnection(
                    jsInterface.getContext(), url, this.timeout / 2,
                    this.timeout / 2);
            urlc.connect();
            inr = new BufferedReader(new InputStreamReader(
                    urlc.getInputStream()));
            String line = null;
            // readLine strips line breaks, so the page receives the body as one joined string.
            while ((line = inr.readLine()) != null) {
                sb.append(line);
            }
            Logger.log(new Object[] {
                    "nativeAjax",
                    String.format("Header: %d/%d %d %s \t%s", sb.length(),
                            urlc.getContentLength(), urlc.getResponseCode(),
                            urlc.getResponseMessage() , sb)
                    });
            // getResponseCode gives -1 when no valid code can be read. That case is thrown and
            // ends up at errorEvent.
            if (urlc.getResponseCode() >= 0) {
                jsInterface.fireEvent(this.successEvent, sb.toString());
            } else {
                throw new Exception("ResponseCode:"
                        + urlc.getResponseCode());
            }
        } catch (ConnectTimeoutException e) {
            // A connect timeout sends the exception's message. A read timeout, below, sends its
            // class name instead.
            jsInterface.fireEvent(this.timeoutEvent, e.getMessage());
            Logger.log(e);
        } catch (SocketTimeoutException e) {
            jsInterface.fireEvent(this.timeoutEvent, e.getClass().getName());
            Logger.log(e);
        } catch (Exception e) {
            jsInterface.fireEvent(this.errorEvent, e.getMessage());
            Logger.log(e);
        } finally {
            // The reader is closed on every path once it was opened.
            if (inr != null) {
                try {
                    inr.close();
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
        }
    }
}
