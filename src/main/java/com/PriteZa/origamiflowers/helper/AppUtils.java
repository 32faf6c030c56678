/*
 * Static helpers that screens call directly. The launch counter lives in the default preferences,
 * where RatingManager later compares it with its threshold. The store, video, developer and share
 * actions each start an ACTION_VIEW or ACTION_SEND intent.
 */
package com.PriteZa.origamiflowers.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.PriteZa.origamiflowers.R;

/**
 * Small actions shared by the screens: the launch counter, the store, video and share links.
 */
public class AppUtils {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * A missing key reads as 0, so the first launch stores 1; a stored 2 becomes 3.
     */
    public static void appLaunchCounter(Context context) {
        int count = SharedPreferenceUtil.getInt(context, Constants.KEY_APP_LAUNCH_COUNT, 0);
        SharedPreferenceUtil.putValue(context, Constants.KEY_APP_LAUNCH_COUNT, count + 1);
    }

    public static void openAppStoreLink(Context context) {
        openLink(context, Constants.APP_LINK);
    }

    public static void openVideoLink(Context context) {
        openLink(context, context.getString(R.string.video_url));
    }

    public static void openDeveloperLink(Context context) {
        openLink(context, Constants.DEVELOPER_LINK);
    }

    /**
     * No check is made for a handler, so if nothing on the device can view the address,
     * startActivity throws ActivityNotFoundException.
     */
    private static void openLink(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Opens the system share sheet with the app's store link.
     */
    public static void openShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Constants.APP_LINK);
        // A null title lets the system chooser show its default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Presence is tested by asking for the package's info. NameNotFoundException means it is not
     * installed, so the method returns false instead of throwing.
     */
    public static boolean checkTwitterInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void removePadding(View view) {
        view.setPadding(0, 0, 0, 0);
    }
}
