/*
 * Holds one instance, replaced on each init and null before the first. It loads an ad at creation
 * and again right after each show, so the next ad is fetched ahead of time. The wait is counted
 * from creation until resetTimeCondition moves the start.
 */
package com.PriteZa.origamiflowers.manager;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial loaded and shows it when ads are allowed and at least WAIT has passed
 * since resetTimeCondition.
 */
public class InterstitialAdManager {
    private static final long WAIT = 30 * 1000;
    private static InterstitialAdManager instance;

    private Context mContext;
    private InterstitialAd mInterstitialAd;
    private long mWaitStart;

    public static void init(Context context) {
        instance = new InterstitialAdManager(context);
    }

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    private InterstitialAdManager(Context context) {
        // The application context is kept so that the long-lived instance does not hold an
        // activity in memory.
        mContext = context.getApplicationContext();
        mInterstitialAd = new InterstitialAd(mContext);
        loadAd();
        resetTimeCondition();
    }

    private void loadAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void resetTimeCondition() {
        mWaitStart = SystemClock.elapsedRealtime();
    }

    /**
     * Ads are allowed unless settings exist and refuse them, as for the banner.
     */
    public void showInterstitial() {
        SettingManager settingManager = SettingManager.getInstance();
        boolean adsAllowed = settingManager == null || settingManager.canShowGoogleAds(mContext);
        if (adsAllowed && mInterstitialAd.isLoaded()
                && SystemClock.elapsedRealtime() - mWaitStart >= WAIT) {
            mInterstitialAd.show();
            loadAd();
        }
    }
}
