/*
 * Static helpers for the SDK's networking and device access. They open HTTP connections routed by
 * the available network, download a URL into a file, check permissions, convert lists and arrays
 * to JSON, produce hex MD5 strings and escape quotes. saveFile goes through openConnectionToUrl
 * and openConnectionWithDefaults to openConnection, so every download gets the same proxy choice
 * and default timeouts. checkInternetPermission pairs hasPermission with throwSecurityError.
 */
package com.baidu.mobads.appoffers.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;

public final class NetworkUtil {
    /**
     * ctwapProxy serves a mobile APN starting with "ctwap", and wapProxy serves one starting with
     * "cmwap", "uniwap" or "3gwap". Both are HTTP proxies on port 80.
     */
    private static final Proxy ctwapProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
    private static final Proxy wapProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));

    /**
     * Wi-Fi is checked first and wins: when Wi-Fi and mobile are both available, the connection
     * goes direct. The APN name is read only on mobile. Both timeouts are in milliseconds and
     * apply to every route, and the connection comes back not yet connected.
     */
    public static HttpURLConnection openConnection(Context context, String str, int connTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection;
        URL url = new URL(str);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((wifiNI != null) && (wifiNI.isAvailable())) {
            Logger.debug(new Object[]{"", "WIFI is available"});
            connection = (HttpURLConnection) url.openConnection();
        } else if ((mobileNI != null) && (mobileNI.isAvailable())) {
            String apn;
            String mobileApn = mobileNI.getExtraInfo();
            // getExtraInfo may return null. It then becomes an empty string, which matches no
            // prefix and leads to a direct connection. Lowercasing lets "CMWAP" match "cmwap".
            if (mobileApn != null) {
                apn = mobileApn.toLowerCase();
            } else {
                apn = "";
            }
            Logger.debug(new Object[]{"current APN", apn});
            if (apn.startsWith("cmwap") || apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
                connection = (HttpURLConnection) url.openConnection(wapProxy);
            } else if (apn.startsWith("ctwap")) {
                connection = (HttpURLConnection) url.openConnection(ctwapProxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
        } else {
            // When neither network is available, a direct connection is still opened instead of
            // failing here.
            connection = (HttpURLConnection) url.openConnection();
        }
        connection.setConnectTimeout(connTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    private static HttpURLConnection openConnectionWithDefaults(Context context, String url) throws IOException {
        // The defaults are 40000 ms to connect and 60000 ms to read, that is 40 and 60 seconds.
        return openConnection(context, url, 40000, 60000);
    }

    private static HttpURLConnection openConnectionToUrl(Context context, URL url) throws IOException {
        return openConnectionWithDefaults(context, url.toString());
    }

    /**
     * Each element must be a String[] and becomes one inner array. A null list or a wrong element
     * type throws inside the try, which is logged, and the rows built so far are returned; for
     * example, [{"a","b"}, 5] gives [["a","b"]].
     */
    public static JSONArray listToJson(List list) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONArray row = new JSONArray();
                for (int j = 0; j < ((String[]) list.get(i)).length; j++) {
                    row.put(((String[]) list.get(i))[j]);
                }
                array.put(row);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
        return array;
    }

    public static JSONArray doublesToJson(double[] values) {
        // A null input returns null, not an empty array. JSONArray.put rejects NaN and infinite
        // values with a JSONException, which leaves the values put before it.
        JSONArray array = null;
        if (values != null) {
            try {
                array = new JSONArray();
                for (int i = 0; i < values.length; i++) {
                    array.put(values[i]);
                }
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
        return array;
    }

    public static void checkInternetPermission(Context context, String permission) {
        // The SecurityException passes to the caller, so this returns normally only when the
        // permission is granted.
        if (!hasPermission(context, permission)) {
            throwSecurityError("Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"" + permission + "\" />");
        }
    }

    public static boolean deleteExternalFile(String fileName) {
        Logger.debug(new Object[]{"AdUtil.deleteExt", fileName});
        // False comes back when external storage is not mounted and when the file is absent.
        // fileName is relative to the external storage root.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard + File.separator + fileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Downloads into fileName plus ".tm" and then renames it onto fileName, so the final name
     * appears only after the copy completes. It returns true only when the rename succeeds, and
     * I/O errors pass to the caller as IOException.
     */
    public static boolean saveFile(boolean isExternalToSD, Context context, URL url, String fileName) throws IOException {
        boolean res = false;
        Logger.debug(new Object[]{"AdUtil.save", String.format("[%s] %s", new Object[]{fileName, url.toString()})});
        String tmpPath = fileName + ".tm";
        HttpURLConnection connection = openConnectionToUrl(context, url);
        connection.connect();
        BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
        File tmpFile, endFile;
        BufferedOutputStream bos;
        if (isExternalToSD) {
            // This check runs after connecting. When storage is not mounted, the input stream is
            // closed and false is returned with nothing written.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                bis.close();
                return false;
            }
            File sdcard = Environment.getExternalStorageDirectory();
            bos = new BufferedOutputStream(
                    new FileOutputStream(sdcard + File.separator + tmpPath));
            tmpFile = new File(sdcard + File.separator + tmpPath);
            endFile = new File(sdcard + File.separator + fileName);
        } else {
            // openFileOutput writes into the directory that getFilesDir returns, so tmpFile below
            // names the same file being written.
            bos = new BufferedOutputStream(context.openFileOutput(tmpPath, Context.MODE_WORLD_READABLE));
            File filesDir = context.getFilesDir();
            Logger.debug("AdUtil.save", "localFile:", filesDir);
            tmpFile = new File(filesDir + File.separator + tmpPath);
            endFile = new File(filesDir + File.separator + fileName);
        }
        byte[] buffer = new byte[5120];
        int len = 0;
        try {
            // read returns -1 at end of stream, which ends the loop; data is copied in chunks of
            // up to 5120 bytes.
            while ((len = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed here even when the copy throws, before the exception leaves
            // the method.
            if (bis != null) {
                bis.close();
            }
            if (bos != null) {
                bos.close();
            }
        }
        if ((tmpFile == null) || (!tmpFile.exists())) {
            Logger.debug(new Object[]{"AdUtil.save", "tmFile not exists"});
            return res;
        }
        // renameTo reports failure as false instead of throwing, and the .tm file is then left
        // where it is.
        if (tmpFile.renameTo(endFile)) {
            Logger.debug(new Object[]{"AdUtil.save", "rename success"});
            res = true;
        } else {
            Logger.debug(new Object[]{"AdUtil.save", "rename failed"});
        }
        return res;
    }

    public static void throwSecurityError(String message) {
        Logger.error("AppOffers SDK", message);
        throw new SecurityException(message);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_DENIED counts as granted. The check covers the calling
        // process or this app itself.
        boolean granted = context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED;
        Logger.debug(new Object[]{"hasPermission ", granted + " | " + permission});
        return granted;
    }

    /**
     * Hashes the text's bytes in the platform default charset and returns 32 lowercase hex
     * characters, or null when MD5 is unavailable.
     */
    public static String md5(String text) {
        byte[] bytes = text.getBytes();
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] hash = digest.digest();
            char[] hex = new char[32];
            int k = 0;
            int m = 0;
            while (k < 16) {
                // Digest bytes are signed, so n can be negative, and masking with 0xF keeps just
                // one nibble. For example, byte 0xAB is -85: (n>>>4)&0xF is 10, giving 'a', and
                // n&0xF is 11, giving 'b'.
                int n = hash[k];
                int i1 = m + 1;
                hex[m] = hexDigits[(n >>> 4 & 0xF)];
                hex[i1] = hexDigits[(n & 0xF)];

                k++;
                // m moves two places per byte, so the 16 digest bytes fill all 32 characters.
                m = i1 + 1;
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("AdUtil.getMD5", "", e);
        }
        return null;
    }

    public static String escapeQuotes(String text) {
        // Each ' becomes \' and each " becomes \"; for example, it's "x" becomes it\'s \"x\".
        return text.replace("'", "\\'").replace("\"", "\\\"");
    }
}
