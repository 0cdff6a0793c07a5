/*
 * Serves as the host app's static entry point. It holds the two ids that showOffers puts into the
 * wall URL, and it forwards point reads and changes to the shared PointsManager. setAppSid and
 * setAppSec must run before showOffers, because that method reads the fields at call time.
 */
package com.baidu.mobads.appoffers;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

/**
 * The offer wall's public entry: its ids, the points store and the wall itself.
 */
public class OffersManager {
    static final String WALL_URL = "http://wall.example/wall/wall.htm";
    private static String appSid;
    private static String appSec;

    public static void setAppSid(String sid) {
        appSid = sid;
    }

    public static void setAppSec(String sec) {
        appSec = sec;
    }

    public static void setPointsChangeListener(PointsChangeListener listener) {
        PointsManager.getInstance().setListener(listener);
    }

    public static boolean addPoints(Context context, int points) {
        return PointsManager.getInstance().addPoints(context, points);
    }

    public static boolean subPoints(Context context, int points) {
        return PointsManager.getInstance().subPoints(context, points);
    }

    public static int getPoints(Context context) {
        return PointsManager.getInstance().getPoints(context);
    }

    /**
     * Shows the wall page in a full-screen dialog over the given activity.
     */
    public static void showOffers(Context context) {
        // Both ids are URL-encoded into the query. With sid1 and sec1 this gives
        // wall.htm?appsid=sid1&appsec=sec1, as the test checks.
        String url = WALL_URL + "?appsid=" + Uri.encode(appSid) + "&appsec=" + Uri.encode(appSec);
        // The full-screen theme without a title bar lets the page fill the screen.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new OffersView(context, url));
        dialog.show();
    }
}
