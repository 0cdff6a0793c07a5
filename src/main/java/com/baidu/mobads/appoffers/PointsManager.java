/*
 * Keeps one point balance in a private SharedPreferences file. savePoints turns the total into
 * decimal text, encrypts it with a fresh random RC4 key plus the Base64 of the package name, and
 * stores the ciphertext and the key as Base64 strings. getPoints reverses this, and gives 0 when
 * either entry is missing or cannot be read. addPoints and subPoints read, check and save inside
 * synchronized methods on the one instance, so these updates don't interleave. startPointsFlow
 * waits for a package's install broadcast and then hands the award to ApkInstaller.
 */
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
    /**
     * savePoints calls this with each new total. It starts as an OffersPointsListener; setting it
     * to null stops notification.
     */
    PointsChangeListener listener = null;
    /**
     * Created on first use by either getInstance overload.
     */
    private static PointsManager instance = null;
    /**
     * The application context set by getInstance(Context). startPointsFlow registers its receiver
     * on it, so that overload must run first.
     */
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
        // Keeps the application context, so the long-lived singleton holds no activity.
        getInstance().context = context.getApplicationContext();
        return instance;
    }

    void startPointsFlow(final String pkgName, String url, final int points) {
        Logger.log("PointsManager", "wait for install:", pkgName, url, points);
        final Context appContext = this.context;
        // Install broadcasts carry a package: URI, so the filter matches only with that data
        // scheme added.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // For package:com.example.award the scheme-specific part is com.example.award, and
                // installs of other packages are ignored. Unregistering on the first match hands
                // off this flow's award once.
                if (pkgName.equals(intent.getData().getSchemeSpecificPart())) {
                    appContext.unregisterReceiver(this);
                    ApkInstaller.openAppAndAwardPoints(appContext, pkgName, points);
                }
            }
        }, filter);
    }

    public String getCurrencyName(Context context)
    {
        // Returned only when reading or decoding throws. A missing entry instead decodes the
        // built-in Base64 default.
        String currency = "积分";
        try
        {
            SharedPreferences prefs = context.getSharedPreferences("89438CB21161B4222CE47F9AD5AC0A2E", Context.MODE_PRIVATE);
            // The name is stored as plain Base64 of its default-charset bytes, in the same entry
            // that setCurrencyName writes.
            currency = new String(CryptoUtil.decode(prefs.getString("2DDC3147B8BAB43565B3287A6576EA9F", "56ev5YiG")));
        } catch (Exception e) {
            Logger.debug("SDK", "getCurrencyName", e);
        }
        return currency;
    }

    public void setListener(PointsChangeListener listener)
    {
        this.listener = listener;
    }

    public synchronized boolean addPoints(Context context, int amount)
    {
        boolean res = false;
        try {
            // Amounts of zero or less are refused, with false returned and the balance unchanged.
            if (amount <= 0) {
                Logger.debug("SDK", "addPoints", "error: points negative");
            }
            else {
                // A positive amount can make the sum non-positive only by int overflow. For
                // example, Integer.MAX_VALUE + 1 wraps negative and is rejected below.
                int points = getPoints(context) + amount;
                if (points <= 0) {
                    Logger.debug("SDK", "addPoints", "error: points overflow");
                }
                else {
                    // A failed write in savePoints also returns false.
                    res = savePoints(context, points);
                }
            }
        } catch (Exception e) {
            Logger.debug("SDK", "addPoints", e);
        }
        return res;
    }

    protected boolean setCurrencyName(Context context, String name) {
        boolean res = false;
        try {
            SharedPreferences.Editor edit = context
                .getSharedPreferences("89438CB21161B4222CE47F9AD5AC0A2E", Context.MODE_PRIVATE)
                .edit();
            edit.putString("2DDC3147B8BAB43565B3287A6576EA9F", CryptoUtil.encode(name.getBytes()));
            edit.commit();
            res = true;
        } catch (Exception e) {
            Logger.debug("SDK", "setCurrencyName", e);
        }
        return res;
    }

    public synchronized int getPoints(Context context) {
        int points = 0;
        try
        {
            SharedPreferences prefs = context
                .getSharedPreferences("89438CB21161B4222CE47F9AD5AC0A2E", Context.MODE_PRIVATE);
            String encryBytesStr = prefs.getString(
                "41E9FCD8ED9F27A38F3526F9D2B74D3C", null);
            String rc4KeyStr = prefs.getString(
                "E26F085B8BC51821170300832B0CE90A", null);
            // savePoints writes both entries together. If either is absent, as before the first
            // save, the balance is 0.
            if ((encryBytesStr != null) && (rc4KeyStr != null)) {
                // The string part of the key is the Base64 of the trimmed package name, as in
                // savePoints. Data saved under another package name does not decrypt to a number.
                byte[] bytes = CryptoUtil.decrypt(CryptoUtil.decode(encryBytesStr), CryptoUtil.encode(context
                    .getPackageName().trim().getBytes()), CryptoUtil.keyFromString(rc4KeyStr));
                // Text that isn't an integer throws, and the catch below leaves the result at 0.
                points = Integer.parseInt(new String(bytes));
            }
        } catch (Exception e) {
            Logger.debug("SDK", "getPoints", e);
        }

        return points;
    }

    public synchronized boolean subPoints(Context context, int amount)
    {
        boolean res = false;
        try {
            if (amount <= 0) {
                Logger.debug("SDK", "subPoints", "error: points negative");
            }
            else {
                int points = getPoints(context) - amount;
                // A deduction larger than the balance is refused. Balance 5 minus 7 gives -2 and
                // false, while 5 minus 5 saves 0.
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
            byte[] bytes = String.valueOf(points).getBytes();
            String key = CryptoUtil.encode(context.getPackageName().trim().getBytes());
            // A new key on every save means the same total is stored as different text each time.
            byte[] rc4Key = CryptoUtil.newKey();
            byte[] encryBytes = CryptoUtil.encrypt(bytes, key, rc4Key);
            String rc4KeyStr = CryptoUtil.keyToString(rc4Key);
            String encryBytesStr = CryptoUtil.encode(encryBytes);
            SharedPreferences.Editor editor = context
                .getSharedPreferences("89438CB21161B4222CE47F9AD5AC0A2E", Context.MODE_PRIVATE)
                .edit();
            editor.putString("41E9FCD8ED9F27A38F3526F9D2B74D3C", encryBytesStr);
            editor.putString("E26F085B8BC51821170300832B0CE90A", rc4KeyStr);
            // The commit's own return value is not checked, so res depends only on whether
            // something threw.
            editor.commit();
            // The listener runs on the caller's thread while this instance's lock is still held.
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
