/*
 * Checks how the settings JSON fetched at start drives the app: the update prompt when the served
 * versionCode is newer, the stored ads flag that depends on whether the served packageName matches
 * the app's own, the push row that leads the Origami list, and what happens when the fetch fails
 * or the JSON is broken. Each case calls SettingsServer.serve before startMain, because the app
 * reads the body during that start. A served body stays in place until SettingsServer.start clears
 * it. What the app stored is read back from the default SharedPreferences.
 */
package com.PriteZa.origamiflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.PriteZa.origamiflowers.activity.MainActivity;
import com.PriteZa.origamiflowers.helper.Constants;

import example.data.SettingsServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 13: the settings fetched at start (served by stubs/server) and what they drive. */
public class SettingsTest extends AppHarness {

    /**
     * Builds the JSON by concatenation, so (2, "com.PriteZa.origamiflowers", true) gives
     * versionCode 2 and showAds true, plus a fixed pushApp and pushIcon. packageName is not
     * escaped and must contain no quote.
     */
    static void serveSettings(int versionCode, String packageName, boolean showAds) {
        SettingsServer.serve("app-data.json", "{\"versionCode\": " + versionCode + ", \"packageName\": \""
                + packageName + "\", \"showAds\": " + showAds + ", \"pushApp\": \"com.example.promoted\","
                + " \"pushIcon\": \"https://data.example/s/push-icon.png\"}");
    }

    static SharedPreferences preferences(MainActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void updatePromptShowsOnlyForANewerVersionAndOpensTheStore() throws Exception {
        // The two halves show that version 2 brings the update prompt and version 1 does not.
        serveSettings(2, "com.PriteZa.origamiflowers", true);
        MainActivity activity = startMain().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_update), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started intent is read.
        idle();
        assertEquals(Constants.APP_LINK, shadowOf(activity).getNextStartedActivity().getDataString());

        serveSettings(1, "com.PriteZa.origamiflowers", true);
        startMain();
        // ProgressDialog extends AlertDialog, so this instanceof check shows that no plain update
        // AlertDialog came later.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void adsFlagIsStoredFromThePackageCheckOnTheFirstStartWithSettingsOnly() throws Exception {
        serveSettings(1, "com.example.copy", true);
        MainActivity activity = startMain().get();
        // Each default is the opposite of the expected value, so a missing key fails the assert. A
        // foreign package stores false even though showAds is true.
        assertFalse(preferences(activity).getBoolean("show_google_ads", true));
        assertTrue(preferences(activity).getBoolean("setting_initialized", false));
        assertFalse(MainActivityTest.names(list(activity, 0)).contains("push ad"));

        // Clearing the preferences brings back the first-start state, so the flag is decided
        // again.
        preferences(activity).edit().clear().commit();
        SettingsServer.serve("app-data.json", null);
        startMain(); // no settings: nothing stored, the next start tries again
        serveSettings(1, "com.PriteZa.origamiflowers", true);
        activity = startMain().get();
        assertTrue(preferences(activity).getBoolean("show_google_ads", false));

        serveSettings(1, "com.example.copy", true);
        // setting_initialized is already set, so a foreign package no longer changes the stored
        // flag.
        activity = startMain().get();
        assertTrue(preferences(activity).getBoolean("show_google_ads", false));
    }

    @Test
    public void pushRowLeadsTheListWithTheServedIconWhenAdsAreAllowed() throws Exception {
        MainActivity activity = startMain().get();
        final ImageView icon = row(list(activity, 0), 0).findViewById(R.id.imv_push_icon);
        waitFor(() -> icon.getDrawable() != null); // fetched in the background
        // Polling is needed first because the icon arrives later. 96 is the expected width of the
        // decoded icon.
        assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        serveSettings(1, "com.PriteZa.origamiflowers", false);
        activity = startMain().get();
        // showAds false removes the push row, which leaves only the four models in order.
        assertEquals(Arrays.asList("Rose", "Tulip", "Lily", "Lotus"), MainActivityTest.names(list(activity, 0)));
    }

    @Test
    public void failedFetchOrBrokenSettingsStillFillThePagerAndStoreNothing() throws Exception {
        // null answers 404, and the second body is JSON that is cut off mid-object.
        for (String body : new String[] {null, "{\"versionCode\": 2,"}) {
            SettingsServer.serve("app-data.json", body);
            MainActivity activity = startMain().get();
            assertNotNull(((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter());
            assertEquals(Arrays.asList("Rose", "Tulip", "Lily", "Lotus"), MainActivityTest.names(list(activity, 0)));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            // contains is used rather than getBoolean because no value at all may be written.
            assertFalse(preferences(activity).contains("show_google_ads"));
            assertFalse(preferences(activity).contains("setting_initialized"));
        }
    }
}
