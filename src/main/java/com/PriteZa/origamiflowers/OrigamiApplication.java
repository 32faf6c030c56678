/*
 * Runs once per process before any activity: onCreate prepares the shared typeface and the
 * catalogue, and getDefaultTracker builds the single analytics tracker that screens share, on its
 * first call.
 */
package com.PriteZa.origamiflowers;

import android.app.Application;

import com.PriteZa.origamiflowers.helper.TypefaceContainer;
import com.PriteZa.origamiflowers.manager.DataManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Loads the font and the catalogue before any screen starts, and holds the analytics tracker.
 */
public class OrigamiApplication extends Application {
    private static final String TRACKING_ID = "UA-00000000-0";
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before any layout is inflated, because the app's TextView and EditText
        // read TypefaceContainer.TYPE_FACE_REGULAR in their constructors.
        TypefaceContainer.init(this);
        DataManager.init(this);
    }

    /**
     * Created on first use and kept for the life of the process.
     */
    public synchronized Tracker getDefaultTracker() {
        // Because the method is synchronized, two threads calling it for the first time cannot
        // each build a tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
