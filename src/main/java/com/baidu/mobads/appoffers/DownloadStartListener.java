/*
 * Bridges the hidden WebView to the file download. When the loaded page answers with a
 * downloadable response, it checks external storage and records the MIME type and an extension
 * guessed from the URL on the AppDownloader. It then starts a DownloadFileTask for the URL. When
 * storage is not mounted, it sets status -2 and aborts instead.
 */
package com.baidu.mobads.appoffers;

import android.os.Environment;
import android.webkit.DownloadListener;

import com.baidu.mobads.appoffers.util.Logger;

class DownloadStartListener implements DownloadListener {

    final AppDownloader downloader;

    DownloadStartListener(AppDownloader appDownloader) {
        super();
        this.downloader = appDownloader;
    }

    /*
     * 此事件发生在webview loadUrl后,server返回后触发。
     * mimetype:
     * APK             application/vnd.android.package-archive
     * MP4             video/*
     * MP3             audio/*
     * HTML            text/html* 
     *
     * */
    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        Logger.log("DownloaderTask", "Come into onDownloadStart", url, userAgent,
                mimetype, contentLength);
        try {
            String sdstate = Environment.getExternalStorageState();
            if (!sdstate.equals(android.os.Environment.MEDIA_MOUNTED)) {
                downloader.status = -2;
                downloader.abort("下载失败，请检查网络与sd卡配置");
            } else {/*sd 卡 ok*/
                downloader.mimeType = mimetype;
                int idx = url.indexOf("?");
                String ext_url;
                if (idx > 0) {
                    ext_url = url.substring(0, idx);
                    Logger.log("DownloaderTask", "trunk url to:", ext_url);
                } else {
                    ext_url = url;
                }
                idx = ext_url.lastIndexOf(".");
                // A suffix counts only if it is shorter than 5 characters including the dot and
                // holds no path separator. For example, ".apk" passes, while ".com/a" and ".jpeg"
                // do not.
                if (idx > 0 && idx < ext_url.length() - 1) {
                    String tmp = ext_url.substring(idx, ext_url.length());
                    Logger.log("DownloaderTask", "trunk url to:", tmp);
                    if (!tmp.contains("/") && !tmp.contains("\\")
                            && tmp.length() < 5) {
                        downloader.extension = tmp;
                    }
                }
                // Stored on the downloader so the timeout check and cancel can reach the task.
                downloader.downloadTask = new DownloadFileTask(downloader);
                downloader.downloadTask.execute(url);
            }
        } catch (Exception e) {
            Logger.log("DownloaderTask", e);
        }

    }
}
