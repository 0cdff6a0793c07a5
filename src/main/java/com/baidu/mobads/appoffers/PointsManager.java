package com.baidu.mobads.appoffers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.mobads.appoffers.util.Logger;

/**
 * Awards a downloaded app's points once its package is installed.
 */
class PointsManager {
    private static PointsManager instance = null;
    private Context context;

    static synchronized PointsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PointsManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    void startPointsFlow(final String pkgName, String url, final int points) {
        Logger.log("PointsManager", "wait for install:", pkgName, url, points);
        final Context appContext = this.context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (pkgName.equals(intent.getData().getSchemeSpecificPart())) {
                    appContext.unregisterReceiver(this);
                    ApkInstaller.openAppAndAwardPoints(appContext, pkgName, points);
                }
            }
        }, filter);
    }
}
