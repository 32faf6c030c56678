/*
 * Gson fills the private fields by reflection, matching JSON keys to field names, so renaming a
 * field drops that setting without any error. Keys absent from the payload keep Java defaults:
 * showAds stays false, which turns ads off, and pushIcon stays null, which PushAdsManager treats
 * as no icon. Callers must handle a null getInstance.
 */
package com.PriteZa.origamiflowers.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.PriteZa.origamiflowers.helper.Constants;
import com.PriteZa.origamiflowers.helper.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The remote settings fetched at start: the newest version code, the package name they are meant
 * for, whether ads may show, and the promoted app with its icon address.
 */
public class SettingManager {
    private static SettingManager instance;

    private int versionCode;
    private String packageName;
    private boolean showAds;
    private String pushApp;
    private String pushIcon;

    /**
     * Leaves no instance when json is null, empty or not a settings object.
     */
    public static void init(String json) {
        try {
            instance = new Gson().fromJson(json, SettingManager.class);
        } catch (JsonParseException e) {
            // A malformed payload clears any earlier settings rather than keeping them.
            instance = null;
        }
    }

    public static SettingManager getInstance() {
        return instance;
    }

    public boolean shouldCheckUpdate(Context context) {
        try {
            int installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            // For example, a remote 12 against an installed 10 asks for an update; an equal or
            // lower remote code does not.
            return versionCode > installed;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isPackageNameValid(Context context) {
        return context.getPackageName().equals(packageName);
    }

    public boolean canShowGoogleAds(Context context) {
        // Both the remote flag and the locally stored one must be true, and a missing local value
        // counts as false.
        return showAds && SharedPreferenceUtil.getBoolean(context, Constants.KEY_GOOGLE_ADS_VISIBLE, false);
    }

    public boolean canShowPushIcon(Context context) {
        return canShowGoogleAds(context) && !TextUtils.isEmpty(pushApp);
    }

    public String getPushIcon() {
        return pushIcon;
    }
}
