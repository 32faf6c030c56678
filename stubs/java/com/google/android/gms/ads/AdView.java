// Stand-in for Google Mobile Ads' banner AdView (an ad service that can't run here): an empty
// frame, its background set by the layout, that counts the ads it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private int loadCount;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only counts the call, whereas the real AdView fetches and displays a banner.
        loadCount++;
    }

    public int getLoadCount() {
        return loadCount;
    }
}
