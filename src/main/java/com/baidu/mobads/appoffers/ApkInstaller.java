/*
 * Launches other apps and the system package installer through intents, credits reward points when
 * an offered app is opened, and builds the HTML page shown when the offer page fails to load.
 * openAppAndAwardPoints chains openApp, a task record and a points update, and reports success
 * only when both the record and the update succeed.
 */
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mobads.appoffers.util.Logger;

import java.io.File;

class ApkInstaller {

    public static void openWirelessSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity; without
        // the flag, Android rejects such a start.
        Intent _settingsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(_settingsIntent);
    }

    public static void openApp(Context context, String apkName) {
        Logger.debug("openApp");
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(apkName);
        //没有启动界面或已卸载的应用无法打开
        if (intent != null)
            context.startActivity(intent);
    }

    public static void installApk(Context context, String apkPath) {
        Logger.debug("installApp");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The path is wrapped in a file: URI with the APK MIME type, so the intent matches the
        // system package installer's view activity.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The app is opened first whatever the points value. True comes back only when points is above
     * zero, recordTask succeeds and addPoints succeeds; for example, points 0 opens the app and
     * returns false.
     */
    public static boolean openAppAndAwardPoints(final Context context, String apkName, int points) {
        Logger.debug("openAppAndGivePoints");
        openApp(context, apkName);
        if (points > 0) {
            // The task is recorded before any points are added, so when recordTask returns false
            // no points are credited.
            boolean _isAddSuccess = TaskRecorder.recordTask(context, apkName, System.currentTimeMillis(), points);
            if (_isAddSuccess) {
                Logger.debug(new Object[]{"SDK", "add points success"});
                _isAddSuccess = PointsManager.getInstance().addPoints(context, points);
                if (_isAddSuccess) {
                    // The toast shows the awarded count through %d, followed by the currency name
                    // from PointsManager.
                    Toast.makeText(context, String.format("任务完成，增加了%d%s", points, PointsManager.getInstance().getCurrencyName(context)), Toast.LENGTH_LONG).show();
                    return true;
                }
            } else Logger.debug(new Object[]{"SDK", "add point fail"});
        }
        return false;
    }

    /**
     * Builds a fixed page. The first button calls MobadsSdk.setNetworkState(), so it needs a
     * JavaScript object of that name in the page; the second button only reloads.
     */
    public static String buildErrorPage() {
        StringBuffer _sb = new StringBuffer();
        _sb.append("<html lang=\"en-US\"><head><meta charset=\"UTF-8\">");
        _sb.append("<meta name=\"viewport\" content=\"width=480,initial-scale=0.66,minimum-scale=0.66,maximum-scale=0.66\" />");
        _sb.append("<title>error</title>");
        _sb.append("<style type=\"text/css\"> *{ -webkit-tap-highlight-color: rgba(255, 255, 255, 0);} body, ul, li, p, h1, h2, div{");
        _sb.append("margin: 0; padding: 0;} #error{position: absolute;height: 100%;width: 100%;left: 0;padding-top: 64px;box-sizing: border-box;");
        _sb.append("display: table;}#error .error_cell{display: table-cell;vertical-align: middle;text-align: center;}");
        _sb.append("#error h2{font-size: 24px;color: #373737;margin-bottom: 15px;} #error .btn{font-size: 18px;width: 102px;height: 46px;}");
        _sb.append("</style></head><body><div id=\"error\"><div class=\"error_cell\">");
        _sb.append("<h2>加载失败，请检查您的网络环境...</h2>");
        _sb.append("<button class=\"btn\" id=\"resetNetworkBtn\" onclick=\"MobadsSdk.setNetworkState();\">设置网络</button>");
        _sb.append("<button class=\"btn\" onclick=\"location.reload();\">重新加载</button>");
        _sb.append("</div></div></body></html>");
        return _sb.toString();
    }
}
