/*
 * Opens a store page by trying a market: URI first. When no activity handles it, it opens the web
 * store address built from the same query.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Store pages: the market: scheme first, the web store when no app handles it.
 */
public class AppLinks {

    public static void openRatePage(Activity activity) {
        open(activity, "details?id=" + activity.getPackageName(), "apps/");
    }

    /** The publisher's other apps; the publisher is the package name's second part. */
    public static void openMoreApps(Activity activity) {
        // Android package names have at least two dot-separated parts, so index 1 exists. A
        // package a.b.c gives the query pub:b.
        open(activity, "search?q=pub:" + activity.getPackageName().split("\\.")[1], "");
    }

    private static void open(Activity activity, String query, String webPath) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        } catch (ActivityNotFoundException e) {
            // The web path goes before the query, so the rate page uses apps/ and the publisher
            // search adds no extra path.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/" + webPath + query)));
        }
    }
}
