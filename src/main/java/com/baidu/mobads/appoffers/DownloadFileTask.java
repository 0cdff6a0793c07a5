/*
 * Runs the transfer for one AppDownloader off the UI thread, then acts on the result on the UI
 * thread. download builds the cache path from the md5 task key and extension, and trims the cache.
 * It then streams the HTTP body into a ".tmfile" while updating the notification, returning 100 on
 * success or -2, -3 or -4 on failure. handleResult stores that code in the downloader's status. On
 * 100 it marks the task done and renames the temp file to its final name. It then installs an APK
 * and starts the points flow, opens a video or image, or reports where other files went. Failure
 * codes go through abort.
 */
package com.baidu.mobads.appoffers;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.mobads.appoffers.util.Logger;
import com.baidu.mobads.appoffers.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Takes the URL as its single parameter and returns a result code. Progress is not published
 * through AsyncTask; the notification is updated directly.
 */
class DownloadFileTask extends
        AsyncTask<String, Integer, Integer> {
    /**
     * Shared with DownloadStartListener. Its fields carry this task's inputs (mimeType, extension,
     * taskKey) and outputs (filePath, status).
     */
    final AppDownloader downloader;

    DownloadFileTask(AppDownloader appDownloader) {
        super();
        this.downloader = appDownloader;
    }

    /**
     * Returns true only when the whole stream was copied. A failure to open or write the file is
     * logged and yields false.
     */
    public boolean writeStream(String fn, InputStream is, long clength) {
        File file = new File(fn);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buf = new byte[2048];
            int len = 0;
            long total = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                total += len;
                // The percent of clength received so far. For example, 30000 of 120000 bytes gives
                // 25.
                int percent = (int) (total * 100 / clength);
                // status rises by one for each chunk that finds the percent above it, and each
                // rise repaints the notification with the current percent.
                if (percent > downloader.status) {
                    downloader.status++;
                    //设置当前进度
                    downloader.notification.setLatestEventInfo(
                            downloader.context, downloader.title, "正在下载: "
                                    + percent + "%", downloader.pendingIntent);
                    downloader.notificationManager.notify(downloader.notifId,
                            downloader.notification); //更新状态栏中的下载进度
                }
            }
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            Logger.log(e);
        } catch (IOException e) {
            Logger.log(e);
        }
        return false;
    }

    /**
     * Any exception along the way lands in the catch and yields -3.
     */
    protected Integer download(String... strings) {
        String url = strings[0];
        int result;
        try {
            // An extension taken from the URL is kept when it begins with "." Otherwise "." is
            // joined with the MIME type's extension, so an unknown type leaves just ".".
            if (downloader.extension == null || downloader.extension.equals("")
                    || (!downloader.extension.startsWith("."))) {
                downloader.extension = "."
                        + AppDownloader.getExtension(downloader.mimeType);
            }
            // At this point this is only a file name, e.g. "<md5>.apk". It becomes a full path
            // below.
            downloader.filePath = downloader.taskKey + downloader.extension;
            Logger.log(new Object[] { "DownloaderTask", "fileName="+downloader.filePath });
            File sdcard = null;
            //只有downloadDir目录无效时，才重新赋值
            if (!downloader.downloadDir.contains("/")) {
                sdcard = Environment.getExternalStorageDirectory();
                if (sdcard != null) {
                    downloader.downloadDir = sdcard.getAbsolutePath() + "/bdwallcache2";
                }
            }
            //创建需要的缓存文件夹
            File downloadResPool = new File(downloader.downloadDir);
            if (!downloadResPool.exists())
                downloadResPool.mkdir();

            //清除超出限定大小范围的缓存文件
            downloader.cleanCache(downloader.downloadDir);

            //build tmp file path
            downloader.filePath = downloader.downloadDir + "/"
                    + downloader.filePath + ".tmfile";
            Logger.log(new Object[] { "DownloaderTask", "fileName="+downloader.filePath });

            // A leftover temp file from an earlier attempt is removed first.
            File tmFile = new File(downloader.filePath);
            if (tmFile.exists())
                tmFile.delete();
            HttpURLConnection conn = NetworkUtil.openConnection(downloader.context, url, 40000,
                    60000);
            conn.connect();
            InputStream is = conn.getInputStream();
            // Storage is checked again after connecting, separately from the listener's check.
            String stats = Environment.getExternalStorageState();
            if (stats.equals(Environment.MEDIA_MOUNTED)){
                long conentlength = conn.getContentLength();
                Logger.log(new Object[] { "DownloaderTask",
                        "the response contentlength is:" + conentlength });
                if (this.writeStream(downloader.filePath, is, conentlength)) {
                    // A complete write removes the progress notification straight away.
                    downloader.notificationManager.cancel(downloader.notifId);
                    result = 100;
                } else {
                    Logger.log(new Object[] { "DownloaderTask", "SD Card Error" });
                    result = -4;
                }
            } else {
                Logger.log(new Object[] { "DownloaderTask", "SD Card Error" });
                result = -2;
            }
            is.close();
            conn.disconnect();
        } catch (Exception e) {
            Logger.log(e);
            result = -3;
        }
        return result;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from downloader.context, which need not be an
     * Activity.
     */
    public Intent createOpenIntent(File file) {
        Uri uri = android.net.Uri.fromFile(file);
        String type = downloader.mimeType;
        Intent i = new Intent(Intent.ACTION_VIEW);
        //Intent的类别：缺省
        i.addCategory(Intent.CATEGORY_DEFAULT);
        //Intent的标志位：新任务（即新开一个Task）
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(uri, type);
        return i;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        return download(strings);
    }

    /**
     * Runs on the UI thread through onPostExecute.
     */
    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        Logger.log("DownloaderTask", "onPostExecute, result=",
                result);
        //设置下载状态
        if (result != null){
            downloader.status = result;
        }
        switch (result) {
        // Marking the key true makes later requests for this URL show the already-downloaded toast
        // instead of starting again.
        case 100:
            //标记此任务已下载完成
            AppDownloader.setDownloading(downloader.taskKey, true);
            downloader.notificationManager.cancel(downloader.notifId);
            // Drops ".tmfile", e.g. "<dir>/<md5>.apk.tmfile" becomes "<dir>/<md5>.apk". filePath
            // takes the new name even when the rename fails.
            if (downloader.filePath.endsWith(".tmfile")) {
                File tmFile = new File(downloader.filePath);
                downloader.filePath = downloader.filePath.substring(0,
                        downloader.filePath.length() - ".tmfile".length());
                File ttFile = new File(downloader.filePath);
                //如果中间文件存在
                if (tmFile != null && tmFile.exists()) {
                    //重命名中间文件
                    if (tmFile.renameTo(ttFile)) {
                        Logger.log(new Object[] { "DownloaderTask", "rename success" });
                    } else {
                        Logger.log(new Object[] { "DownloaderTask", "rename failed" });
                    }
                } else {
                    Logger.log(new Object[] { "DownloaderTask",
                            "tmFile not exists" });
                }
            }

            // 下载的是APK
            if (downloader.extension.equals(".apk")
                    || downloader.mimeType
                            .equalsIgnoreCase("application/vnd.android.package-archive")) {
                // The points flow starts only when installApk returns without throwing.
                try {
                    ApkInstaller.installApk(downloader.context, downloader.filePath);
                    Logger.log("DownloaderTask", "pkName:", downloader.pkgName, "mUrl:",
                            downloader.url, "points:", downloader.points);
                    //如果ApkInstaller.install未抛出异常，则认为积分成功
                    PointsManager.getInstance(downloader.context).startPointsFlow(downloader.pkgName, downloader.url,
                            downloader.points); //进入积分流程
                } catch (Exception e) {
                    Logger.log("DownloaderTask", e);
                }
            } else {
                //视频或图片直接打开，其它文件提示存储位置
                if (downloader.mimeType.contains("video")
                        || downloader.mimeType.contains("image")) {
                    // Video and image types open in a viewer through createOpenIntent.
                    Intent intent = createOpenIntent(new File(downloader.filePath));
                    downloader.context.startActivity(intent);
                } else {
                    Toast.makeText(downloader.context, "文件已存储到：" + downloader.filePath,
                            Toast.LENGTH_LONG).show();
                }
            }
            // The hidden WebView is not needed once the file is in place.
            if (downloader.webView != null)
                downloader.webView.destroy();
            break;
        // All three failure codes abort, which also removes the map entry so the URL can be
        // retried.
        case -2:
            downloader.abort("下载失败，请检查网络与sd卡配置");
            break;
        case -3:
            downloader.abort("下载失败，请检查网络与sd卡配置");
            break;
        case -4:
            downloader.abort("下载失败，请检查网络与sd卡配置");
            break;
        }
    }

    /**
     * A cancelled task gets onCancelled instead of onPostExecute, so handleResult never runs.
     * Cleanup then comes from AppDownloader.cancel or the timeout check calling abort.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }
}
