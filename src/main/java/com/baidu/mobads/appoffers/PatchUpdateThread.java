/*
 * Keeps a patch APK in the app's files directory at a requested version and reports the resulting
 * version to page script. It reads the versionCode of the existing __pasys.apk, which is 0 when
 * the file is missing or unreadable. Only when that version is below targetVersion does it
 * download url to a .tmp file, delete the old apk and its .dex, and rename the .tmp into place.
 * The callback event always fires with the version now in use, or with the old version if the
 * update threw.
 */
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.mobads.appoffers.util.Logger;
import com.baidu.mobads.appoffers.util.NetworkUtil;

import java.io.File;
import java.net.URL;

class PatchUpdateThread extends Thread {
    final int targetVersion;
    final String url;
    final JsInterface jsInterface;
    final String callbackName;

    PatchUpdateThread(JsInterface jsInterface, int targetVersion,
            String url, String callbackName) {
        super();
        this.jsInterface = jsInterface;
        this.targetVersion = targetVersion;
        this.url = url;
        this.callbackName = callbackName;

    }

    @Override
    public void run() {
        Context context = jsInterface.getContext();
        File tmp = new File(context.getFilesDir().getAbsolutePath()
                + "/__pasys.apk.tmp");
        File file = new File(context.getFilesDir().getAbsolutePath()
                + "/__pasys.apk");
        File dex = new File(context.getFilesDir().getAbsolutePath()
                + "/__pasys.dex");

        int version = 0;
        try {
            //检查本地文件版本号
            if (file.exists()) {
                try {
                    PackageInfo pinfo = context.getPackageManager()
                            .getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    if (pinfo != null) {
                        version = pinfo.versionCode;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            Logger.log("MobadsSdk.updatePatch", version, targetVersion);
            if (version < targetVersion) {
                //下载补丁
                Logger.log("MobadsSdk.updatePatch update patch!");
                // Saving under the .tmp name means a failed download leaves the current apk
                // untouched.
                NetworkUtil.saveFile(false, context, new URL(url),
                        tmp.getName());
                // The .dex beside the old apk is removed along with it before the new file takes
                // its place.
                file.delete();
                dex.delete();
                tmp.renameTo(file);
                version = targetVersion;
            }
        } catch (Exception e2) {
            // On failure the partial .tmp file is removed, and the reported version stays at the
            // local one.
            Logger.log(e2);
            tmp.delete();
        } finally {
            //最后通知客户
            jsInterface.fireEvent(callbackName, version+"");
        }

    }
}
