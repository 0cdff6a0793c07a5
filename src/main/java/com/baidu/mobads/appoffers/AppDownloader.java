/*
 * Starts and tracks one file download per URL. The constructor loads the URL in a hidden WebView.
 * When the page hands over a download, DownloadStartListener starts a DownloadFileTask that writes
 * into the shared cache directory. A static map keyed by the URL's md5 holds each task's state:
 * false while downloading and true once done. A second request for the same URL therefore only
 * shows a toast. Progress appears in a status-bar notification whose id comes from a shared
 * counter. A check posted for 60 seconds later aborts the task if the download never began or is
 * still running. abort clears the notification, the map entry and the WebView.
 */
package com.baidu.mobads.appoffers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.mobads.appoffers.util.Logger;
import com.baidu.mobads.appoffers.util.NetworkUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DownloadStartListener and DownloadFileTask read and write these package-private fields directly,
 * in particular status, mimeType, extension, filePath and downloadTask.
 */
class AppDownloader {

    protected Context context = null;
    Notification notification = null;
    NotificationManager notificationManager = null;
    PendingIntent pendingIntent = null;
    int notifId = -1;
    String url;
    String title = "";
    String taskKey = "";
    String filePath = "";
    /**
     * Set to -1 for a rejected duplicate and 0 once queued. It climbs toward the percent while
     * writing and is 100 on success. It is -2, -3 or -4 on the failures reported by the listener
     * or task, and -5 after cancel.
     */
    int status = -1;
    /**
     * Keyed by the md5 of the URL. The value is false while downloading and true once finished,
     * and no entry means the URL may start. It is only touched through the static synchronized
     * helpers below.
     */
    private static Map downloadingTasks = new HashMap();
    /**
     * Static and shared by every downloader. It stays empty until external storage yields a
     * directory, which is why callers test it for a "/" before trusting it.
     */
    static String downloadDir = "";
    private static Integer notifIdCounter = new Integer(0);
    String mimeType = "";
    /**
     * Holds the leading dot once set, e.g. ".apk". DownloadFileTask rebuilds it from mimeType when
     * it is empty or has no dot.
     */
    String extension = "";
    WebView webView = null;
    /**
     * Stays null until the WebView reports a download. The 60-second check uses this to tell a
     * download that never started from one still running.
     */
    DownloadFileTask downloadTask = null;

    //广告商的应用包名
    String pkgName;
    //此次任务成功获得的应用积分
    int points;

    public AppDownloader(Context context, String url, String appTitle,
            String pkgName, int points) {

        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null) {
            downloadDir = sdcard.getAbsolutePath() + "/bdwallcache2";
        }

        this.context = context;
        this.title = appTitle;
        this.pkgName = pkgName;
        this.points = points;
        this.url = url;
        Logger.log("DownloaderTask", "the Url is:", this.url);

        // The same md5 serves as the map key and later as the base of the cached file's name.
        this.taskKey = NetworkUtil.md5(url);
        // 此url是否已经下载
        Boolean dlStatus = getDownloadState(taskKey);
        if (dlStatus == null) {
            Logger.log(new Object[] { "DownloaderTask", " add to download list" });
            this.status = 0;
            // Registering the key as false before any other work makes a second constructor for
            // the same URL see it as in progress.
            setDownloading(taskKey, false);
            // notificationManager
            synchronized (notifIdCounter) {
                notifId = notifIdCounter++;
            }
            Logger.log(new Object[] { "DownloaderTask",
                    " add to download list,and notifId is:", notifId });
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            Intent nc = new Intent();
            // The pending intent wraps an empty Intent and is reused by DownloadFileTask for every
            // progress update.
            pendingIntent = PendingIntent.getActivity(context, 0, nc, 0);
            notification.icon = android.R.drawable.stat_sys_download;
            notification.tickerText = title;
            notification.setLatestEventInfo(context, title, "正在下载: 0%",
                    pendingIntent);
            notificationManager.notify(notifId, notification);
            Toast.makeText(context, "开始下载 ", Toast.LENGTH_SHORT).show();
            // 创建webview
            webView = new WebView(context);
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                // Returning true keeps the WebView from navigating anywhere else. Only the first
                // load and its download callback matter.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.log("DownloaderTask", "Override loading url: " + url);
                    return true;
                }
            });
            webView.loadUrl(url);
            webView.setDownloadListener(new DownloadStartListener(this));
            Handler h = new Handler();
            // 一段时间后检查
            h.postDelayed(new Runnable() {
                // Runs after 60000 ms. The download counts as failed when no task exists and
                // status is still 0, or when the task is still pending or running. A downloader
                // cancelled before its task started has status -5 and is skipped.
                public void run() {
                    // 页面未开始下载（且未中止），或下载仍未完成
                    if (downloadTask == null ? status == 0
                            : (downloadTask.getStatus() == AsyncTask.Status.RUNNING || downloadTask
                                    .getStatus() == AsyncTask.Status.PENDING)) {
                        if (notifId >= 0) {
                            abort("下载失败，请检查网络与sd卡配置");
                            if (downloadTask != null)
                                downloadTask.cancel(true);
                        }
                    }
                }
            }, 60000);

        } else {
            status = -1;
            Logger.log(new Object[] { "DownloaderTask", " duplicate download" });
            // true means finished, false means still downloading.
            if (dlStatus) {
                Toast.makeText(context, "此应用已经下载", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "此应用正在下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves the directory lazily when it holds no "/", that is, when storage gave no directory
     * at construction time.
     */
    public static String getDownloadDir() {
        if (!downloadDir.contains("/")) {
            final File sdcard = Environment.getExternalStorageDirectory();
            if (sdcard != null) {
                downloadDir = sdcard.getAbsolutePath() + "/bdwallcache2";
            }
        }
        return downloadDir;
    }

    //根据mime type取文件后缀名
    public static String getExtension(String mime) {
        // MimeTypeMap gives the extension without the dot, and null for an unknown type. That
        // becomes "", so callers always get a string.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (ext == null)
            ext = "";
        return ext;
    }

    /**
     * The key is the md5 task key, not the raw URL.
     */
    static synchronized void setDownloading(String url, Boolean status) {
        downloadingTasks.put(url, status);

    }

    /**
     * Shows msg, removes the notification, and drops the map entry so the URL can be requested
     * again. It then destroys the WebView. It does not stop a running DownloadFileTask; callers
     * cancel that separately.
     */
    final void abort(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (notificationManager != null)
            notificationManager.cancel(notifId);
        removeDownloading(taskKey);
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * null means the URL was never started or has been aborted.
     */
    private static synchronized Boolean getDownloadState(String url) {
        return (Boolean) downloadingTasks.get(url);
    }

    //获取SD的空余空间
    private long getAvailableBytes() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // The cast to long comes before the multiply so large cards don't overflow int. For
        // example, 3,000,000 blocks of 4096 bytes is about 12 GB.
        return ((long) fs.getAvailableBlocks()) * fs.getBlockSize();
    }

    private static synchronized void removeDownloading(String url) {
        downloadingTasks.remove(url);
    }

    /**
     * Keeps the cache under about 200 MB of .tmfile, .mp4 and .apk files and tries to keep at
     * least 10 MB free on external storage. It deletes the oldest files first.
     */
    final void cleanCache(String dir) {
        File d = new File(dir);
        // The directory must already exist, since listFiles gives null otherwise. DownloadFileTask
        // creates it just before calling.
        File[] resFiles = d.listFiles(new FileFilter() { //列出目录下的文件资源
                    public boolean accept(File f) {
                        return f.getAbsolutePath().endsWith(".tmfile")
                                || f.getAbsolutePath().endsWith(".mp4")
                                || f.getAbsolutePath().endsWith(".apk");
                    }
                });
        List<File> files = new ArrayList<File>();
        for (File f : resFiles) { //resFiles是一个File的数组
            Logger.log("validateRes-->fileName:", f.getName());
            files.add(f);
        }
        Collections.sort(files,
                new Comparator<File>() { //使用Collections的sort方法对文件列表按lastModified升序排列（越老的文件排在前面）
                    // Orders oldest first. Equal modification times fall back to size, smaller
                    // first.
                    public int compare(File lhs, File rhs) {
                        long l = lhs.lastModified() - rhs.lastModified();
                        if (l == 0)
                            return Long.compare(lhs.length(), rhs.length());
                        return l > 0 ? 1 : -1;
                    }
                });
        // The list has the same length as resFiles, so toArray refills that array in sorted order.
        files.toArray(resFiles); //将排序后的files列表写回数组resFiles
        long totalFileSize = 0L;
        for (File f : resFiles) {
            Logger.log("DownloaderTask", f.lastModified(), f.length(),
                    f.toString());
            totalFileSize += f.length(); //获取目录中的总的文件大小
        }
        int MAX_LOCALRESPOOL_SIZE = 200 * 1024 * 1024; //约为 200M

        Logger.log("VideoPool.validateRes delete[", totalFileSize, "/",
                MAX_LOCALRESPOOL_SIZE, "avail", getAvailableBytes());
        // Less than 10 MB free forces cleanup even when the pool is under its cap.
        boolean nospace = getAvailableBytes() < 1024 * 1024 * 10; //剩余空闲空间小于10M，则要进行清理操作
        if (totalFileSize > MAX_LOCALRESPOOL_SIZE || nospace) {
            for (File f : resFiles) {
                Logger.log("VideoPool.validateRes delete", f.length(),
                        f.toString());
                // The size is subtracted only when the file is really gone, so a failed delete
                // keeps counting toward the total.
                long delta = f.length();
                f.delete();
                if (!f.exists()) {
                    totalFileSize -= delta;
                }
                // With space not short, deletion stops as soon as the total is at or under 200 MB.
                // With space short, it continues until 10 MB is free. For example, 250 MB of files
                // and plenty of free space deletes the oldest until at most 200 MB remain.
                if (totalFileSize <= MAX_LOCALRESPOOL_SIZE) {
                    if (!nospace) {
                        break;
                    }
                    if (getAvailableBytes() >= 1024 * 1024 * 10) {
                        break;
                    }
                }
            }
            Logger.log("VideoPool.validateRes delete]", totalFileSize, "/",
                    MAX_LOCALRESPOOL_SIZE, "avail", getAvailableBytes());
        }
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Setting status to -5 first makes the 60-second check skip a downloader whose download never
     * started.
     */
    public void cancel() {
        this.status = -5;
        if (this.downloadTask != null) {
            this.downloadTask.cancel(true);
        }
        // notifId is 0 or more only for a downloader that passed the duplicate check. So a
        // rejected duplicate, whose webView is null, never reaches these calls.
        if (notifId >= 0) {
            webView.stopLoading();
            abort("下载取消");
        }
    }

}
