package com.baidu.mobads.appoffers.util;

import android.content.Context;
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
    private static final Proxy ctwapProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
    private static final Proxy wapProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));

    public static HttpURLConnection openConnection(Context context, String str, int connTimeout, int readTimeout) throws IOException {
        HttpURLConnection localHttpURLConnection;
        URL localURL = new URL(str);
        ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNI = localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNI = localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((wifiNI != null) && (wifiNI.isAvailable())) {
            Logger.debug(new Object[]{"", "WIFI is available"});
            localHttpURLConnection = (HttpURLConnection) localURL.openConnection();
        } else if ((mobileNI != null) && (mobileNI.isAvailable())) {
            String apn;
            String mobileApn = mobileNI.getExtraInfo();
            if (mobileApn != null) {
                apn = mobileApn.toLowerCase();
            } else {
                apn = "";
            }
            Logger.debug(new Object[]{"current APN", apn});
            if (apn.startsWith("cmwap") || apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
                localHttpURLConnection = (HttpURLConnection) localURL.openConnection(wapProxy);
            } else if (apn.startsWith("ctwap")) {
                localHttpURLConnection = (HttpURLConnection) localURL.openConnection(ctwapProxy);
            } else {
                localHttpURLConnection = (HttpURLConnection) localURL.openConnection();
            }
        } else {
            localHttpURLConnection = (HttpURLConnection) localURL.openConnection();
        }
        localHttpURLConnection.setConnectTimeout(connTimeout);
        localHttpURLConnection.setReadTimeout(readTimeout);
        return localHttpURLConnection;
    }

    private static HttpURLConnection openConnectionWithDefaults(Context paramContext, String paramString) throws IOException {
        return openConnection(paramContext, paramString, 40000, 60000);
    }

    private static HttpURLConnection openConnectionToUrl(Context paramContext, URL paramURL) throws IOException {
        return openConnectionWithDefaults(paramContext, paramURL.toString());
    }

    public static JSONArray listToJson(List paramList) {
        JSONArray localJSONArray = new JSONArray();
        try {
            for (int i = 0; i < paramList.size(); i++) {
                JSONArray localJSONArray2 = new JSONArray();
                for (int j = 0; j < ((String[]) paramList.get(i)).length; j++) {
                    localJSONArray2.put(((String[]) paramList.get(i))[j]);
                }
                localJSONArray.put(localJSONArray2);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
        return localJSONArray;
    }

    public static JSONArray doublesToJson(double[] paramArrayOfDouble) {
        JSONArray localJSONArray = null;
        if (paramArrayOfDouble != null) {
            try {
                localJSONArray = new JSONArray();
                for (int i = 0; i < paramArrayOfDouble.length; i++) {
                    localJSONArray.put(paramArrayOfDouble[i]);
                }
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
        return localJSONArray;
    }

    public static void checkInternetPermission(Context paramContext, String paramString) {
        if (!hasPermission(paramContext, paramString)) {
            throwSecurityError("Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"" + paramString + "\" />");
        }
    }

    public static boolean deleteExternalFile(String paramString) {
        Logger.debug(new Object[]{"AdUtil.deleteExt", paramString});
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return false;
        }
        File localFile1 = Environment.getExternalStorageDirectory();
        File localFile2 = new File(localFile1 + File.separator + paramString);
        if (localFile2.exists()) {
            return localFile2.delete();
        }
        return false;
    }

    public static boolean saveFile(boolean isExternalToSD, Context paramContext, URL paramURL, String paramString) throws IOException {
        boolean res = false;
        Logger.debug(new Object[]{"AdUtil.save", String.format("[%s] %s", new Object[]{paramString, paramURL.toString()})});
        String tmpPath = paramString + ".tm";
        HttpURLConnection localHttpURLConnection = openConnectionToUrl(paramContext, paramURL);
        localHttpURLConnection.connect();
        BufferedInputStream bis = new BufferedInputStream(localHttpURLConnection.getInputStream());
        File tmpFile, endFile;
        BufferedOutputStream bos;
        if (isExternalToSD) {
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                bis.close();
                return false;
            }
            File localFile1 = Environment.getExternalStorageDirectory();
            bos = new BufferedOutputStream(
                    new FileOutputStream(localFile1 + File.separator + tmpPath));
            tmpFile = new File(localFile1 + File.separator + tmpPath);
            endFile = new File(localFile1 + File.separator + paramString);
        } else {
            bos = new BufferedOutputStream(paramContext.openFileOutput(tmpPath, 1));
            File localFile2 = paramContext.getFilesDir();
            Logger.debug("AdUtil.save", "localFile:", localFile2);
            tmpFile = new File(localFile2 + File.separator + tmpPath);
            endFile = new File(localFile2 + File.separator + paramString);
        }
        byte[] buffer = new byte[5120];
        int len = 0;
        try {
            while ((len = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
        } finally {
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
        if (tmpFile.renameTo(endFile)) {
            Logger.debug(new Object[]{"AdUtil.save", "rename success"});
            res = true;
        } else {
            Logger.debug(new Object[]{"AdUtil.save", "rename failed"});
        }
        return res;
    }

    public static void throwSecurityError(String paramString) {
        Logger.error("AppOffers SDK", paramString);
        throw new SecurityException(paramString);
    }

    public static boolean hasPermission(Context paramContext, String paramString) {
        boolean localBoolean = paramContext.checkCallingOrSelfPermission(paramString) != -1;
        Logger.debug(new Object[]{"hasPermission ", localBoolean + " | " + paramString});
        return localBoolean;
    }

    public static String md5(String paramString) {
        byte[] arrayOfByte1 = paramString.getBytes();
        char[] arrayOfChar1 = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.update(arrayOfByte1);
            byte[] arrayOfByte2 = localMessageDigest.digest();
            char[] arrayOfChar2 = new char[32];
            int k = 0;
            int m = 0;
            while (k < 16) {
                int n = arrayOfByte2[k];
                int i1 = m + 1;
                arrayOfChar2[m] = arrayOfChar1[(n >>> 4 & 0xF)];
                arrayOfChar2[i1] = arrayOfChar1[(n & 0xF)];

                k++;
                m = i1 + 1;
            }
            String str = new String(arrayOfChar2);
            return str;
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            Logger.error("AdUtil.getMD5", "", localNoSuchAlgorithmException);
        }
        return null;
    }

    public static String escapeQuotes(String paramString) {
        return paramString.replace("'", "\\'").replace("\"", "\\\"");
    }
}
