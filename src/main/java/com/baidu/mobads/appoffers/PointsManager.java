package com.baidu.mobads.appoffers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.baidu.mobads.appoffers.util.Logger;

/**
 * The points store, kept in SharedPreferences in CryptoUtil's encrypted form, and the flow that
 * awards a downloaded app's points once its package is installed.
 */
class PointsManager {
    PointsChangeListener listener = null;
    private static PointsManager instance = null;
    private Context context;

    PointsManager() {
        this.listener = new OffersPointsListener(this);
    }

    public static PointsManager getInstance() {
        if (instance == null) {
            instance = new PointsManager();
        }
        return instance;
    }

    static synchronized PointsManager getInstance(Context context) {
        getInstance().context = context.getApplicationContext();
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

    public String getCurrencyName(Context paramContext)
    {
        String curreny = "积分";
        try
        {
            SharedPreferences prefs = paramContext.getSharedPreferences("89438CB21161B4222CE47F9AD5AC0A2E", 0);
            curreny = new String(CryptoUtil.decode(prefs.getString("2DDC3147B8BAB43565B3287A6576EA9F", "56ev5YiG")));
        } catch (Exception e) {
            Logger.debug("SDK", "getCurrencyName", e);
        }
        return curreny;
    }

    public void setListener(PointsChangeListener paramPointsChangeListener)
    {
        this.listener = paramPointsChangeListener;
    }

    public synchronized boolean addPoints(Context context, int paramInt)
    {
        boolean res = false;
        try {
            if (paramInt <= 0) {
                Logger.debug("SDK", "addPoints", "error: points negative");
            }
            else {
                int points = getPoints(context) + paramInt;
                if (points <= 0) {
                    Logger.debug("SDK", "addPoints", "error: points overflow");
                }
                else {
                    res = savePoints(context, points);
                }
            }
        } catch (Exception e) {
            Logger.debug("SDK", "addPoints", e);
        }
        return res;
    }

    protected boolean setCurrencyName(Context context, String paramString) {
        boolean res = false;
        try {
            SharedPreferences.Editor edit = context
                .getSharedPreferences("89438CB21161B4222CE47F9AD5AC0A2E", 0)
                .edit();
            edit.putString("2DDC3147B8BAB43565B3287A6576EA9F", CryptoUtil.encode(paramString.getBytes()));
            edit.commit();
            res = true;
        } catch (Exception e) {
            Logger.debug("SDK", "setCurrencyName", e);
        }
        return res;
    }

    public synchronized int getPoints(Context context) {
        int i = 0;
        try
        {
            Object localObject = context
                .getSharedPreferences("89438CB21161B4222CE47F9AD5AC0A2E", 0);
            String str1 = ((SharedPreferences)localObject).getString(
                "41E9FCD8ED9F27A38F3526F9D2B74D3C", null);
            String str2 = ((SharedPreferences)localObject).getString(
                "E26F085B8BC51821170300832B0CE90A", null);
            if ((str1 != null) && (str2 != null)) {
                localObject = CryptoUtil.decrypt(CryptoUtil.decode(str1), CryptoUtil.encode(context
                    .getPackageName().trim().getBytes()), CryptoUtil.keyFromString(str2));
                i = Integer.valueOf(Integer.parseInt(new String((byte[])localObject)))
                    .intValue();
            }
        } catch (Exception e) {
            Logger.debug("SDK", "getPoints", e);
        }

        return i;
    }

    public synchronized boolean subPoints(Context context, int paramInt)
    {
        boolean res = false;
        try {
            if (paramInt <= 0) {
                Logger.debug("SDK", "subPoints", "error: points negative");
            }
            else {
                int points = getPoints(context) - paramInt;
                if (points < 0) {
                    Logger.debug("SDK", "subPoints", "erro: points not enough");
                }
                else {
                    res = savePoints(context, points);
                }
            }
        } catch (Exception e) {
            Logger.debug("SDK", "subPoints", e);
        }
        return res;
    }

    public synchronized boolean savePoints(Context context, int points) {
        boolean res = false;
        try {
            byte[] bytes = (new StringBuilder(String.valueOf(points)).toString()).getBytes();
            String key = CryptoUtil.encode(context.getPackageName().trim().getBytes());
            byte[] rc4Key = CryptoUtil.newKey();
            byte[] encryBytes = CryptoUtil.encrypt(bytes, key, rc4Key);
            String rc4KeyStr = CryptoUtil.keyToString(rc4Key);
            String encryBytesStr = CryptoUtil.encode(encryBytes);
            SharedPreferences.Editor editor = context
                .getSharedPreferences("89438CB21161B4222CE47F9AD5AC0A2E", 0)
                .edit();
            editor.putString("41E9FCD8ED9F27A38F3526F9D2B74D3C", encryBytesStr);
            editor.putString("E26F085B8BC51821170300832B0CE90A", rc4KeyStr);
            editor.commit();
            if (this.listener != null) {
                this.listener.onPointsChanged(points);
            }
            res = true;
        } catch (Exception e) {
            Logger.debug("SDK", "savePoints", e);
        }
        return res;
    }
}
