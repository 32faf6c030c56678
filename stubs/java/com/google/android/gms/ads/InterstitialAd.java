// Stand-in for Google Mobile Ads' InterstitialAd (an ad service that can't run here): a load
// completes at once, and show() puts up a toast in place of the full-screen ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequest request) {
        // Loaded at once, whereas the real ad loads asynchronously over the network.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Toast.makeText(context, "Interstitial ad", Toast.LENGTH_SHORT).show();
    }
}
