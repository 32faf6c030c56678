/*
 * Drives ViewerActivity the way a user reaches it: launch taps a model's row in MainActivity's
 * Origami list and builds the viewer from the intent that the tap started. Page 0 of the view
 * pager is the preview and page 1 the step player. The helpers read texts, click buttons on the
 * current page and read the picture that page shows. The ad and share classes used here make
 * outcomes visible: the interstitial shows a toast, AdView counts its loads, and ShareDialog
 * starts a chooser.
 */
package com.PriteZa.origamiflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PriteZa.origamiflowers.activity.MainActivity;
import com.PriteZa.origamiflowers.activity.ViewerActivity;
import com.PriteZa.origamiflowers.helper.Constants;
import com.google.android.gms.ads.AdView;

import example.data.SettingsServer;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

public class ViewerActivityTest extends AppHarness {

    /** Taps the model's row in the Origami list and starts the viewer with the intent it sends. */
    static ActivityController<ViewerActivity> launch(String name) throws Exception {
        MainActivity main = startMain().get();
        // The name must appear in the list, because indexOf returns -1 otherwise.
        int position = MainActivityTest.names(list(main, 0)).indexOf(name);
        row(list(main, 0), position).performClick();
        // setup() runs the viewer through create, start and resume, using the intent that
        // MainActivity started.
        ActivityController<ViewerActivity> viewer = Robolectric.buildActivity(ViewerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return viewer;
    }

    static ViewerActivity open(String name) throws Exception {
        return launch(name).get();
    }

    static String text(ViewerActivity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    static void click(ViewerActivity viewer, int id) {
        // Buttons sit inside the page views, so the click goes to the current page. An id that
        // page lacks gives a null view, and performClick then throws.
        int page = ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem();
        page(viewer, page).findViewById(id).performClick();
        idle();
    }

    static Drawable picture(ViewerActivity viewer, int page) {
        return ((ImageView) page(viewer, page).findViewById(R.id.gif_view)).getDrawable();
    }

    static void pressBack(ViewerActivity viewer) {
        // Activity acts on back at the key-up of a tracked key-down, so both events are needed.
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static String sharedText(ViewerActivity viewer) {
        // Both the share button and the Facebook button are expected to end in a chooser, and the
        // link is the text of the intent it wraps.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void rowOpensThePreviewAndBackLeaves() throws Exception {
        ViewerActivity viewer = open("Rose");

        assertEquals("Rose", text(viewer, R.id.tv_title));
        // Page 0 shows the model's step count.
        assertEquals("4 steps", ((TextView) page(viewer, 0).findViewById(R.id.tv_step)).getText().toString());
        // 200 is the expected width of the still picture shown on the preview.
        assertEquals(200, ((BitmapDrawable) picture(viewer, 0)).getBitmap().getWidth()); // the finished model
        // On the preview, the back button reads Origami and finishes the viewer, and the step
        // counter is hidden.
        assertEquals("Origami", text(viewer, R.id.btn_back));
        assertEquals(View.GONE, viewer.findViewById(R.id.tv_step_counter).getVisibility());
        viewer.findViewById(R.id.btn_back).performClick();
        assertTrue(viewer.isFinishing());

        ViewerActivity again = open("Rose");
        // A fresh viewer checks the hardware back key as well.
        pressBack(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLinkAndTwitterNeedsItsApp() throws Exception {
        ViewerActivity viewer = open("Rose");

        click(viewer, R.id.btn_share);
        assertEquals(Constants.APP_LINK, sharedText(viewer));
        // The ShareDialog here also ends in a chooser that carries the link.
        click(viewer, R.id.btn_facebook);
        assertEquals(Constants.APP_LINK, sharedText(viewer));
        click(viewer, R.id.btn_twitter);
        // Without the Twitter package, a toast appears and no activity is started.
        assertEquals(viewer.getString(R.string.message_twitter_app_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());

        // Registers a fake Twitter app with an activity that accepts ACTION_SEND for text/plain in
        // the default category, which is what a send intent needs to resolve.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(viewer.getPackageManager()).installPackage(twitter);
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(composer, filter);
        click(viewer, R.id.btn_twitter);
        Intent tweet = shadowOf(viewer).getNextStartedActivity();
        // The tweet goes straight to the Twitter package rather than through a chooser.
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(Constants.APP_LINK, tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void stepsMoveWrapReplayAndGoBackToThePreview() throws Exception {
        ViewerActivity viewer = open("Rose");
        ViewPager pager = viewer.findViewById(R.id.view_pager);

        // Begin moves to page 1 at step 1 of 4 and shows the counter.
        click(viewer, R.id.btn_begin);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("1/4", text(viewer, R.id.tv_step_counter));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.tv_step_counter).getVisibility());
        assertEquals("Fold the square in half along both diagonals.", text(viewer, R.id.tv_guide));
        assertTrue(picture(viewer, 1) instanceof GifDrawable);
        assertEquals("Preview", text(viewer, R.id.btn_back));

        click(viewer, R.id.btn_next);
        assertEquals("2/4", text(viewer, R.id.tv_step_counter));
        assertEquals("Fold the corners to the centre.", text(viewer, R.id.tv_guide));
        click(viewer, R.id.btn_next);
        click(viewer, R.id.btn_next);
        assertEquals("4/4", text(viewer, R.id.tv_step_counter));
        assertEquals("Your rose is finished.", text(viewer, R.id.tv_guide));
        // Unlike the earlier steps, the last step shows a still picture.
        assertFalse(picture(viewer, 1) instanceof GifDrawable); // the still picture of the finished model
        // Next past 4/4 wraps back to 1/4.
        click(viewer, R.id.btn_next);
        assertEquals("1/4", text(viewer, R.id.tv_step_counter));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // launched once: no rating reminder yet
        // Previous from 1/4 wraps to 4/4.
        click(viewer, R.id.btn_previous);
        assertEquals("4/4", text(viewer, R.id.tv_step_counter));
        click(viewer, R.id.btn_previous);
        Drawable step3 = picture(viewer, 1);
        // Replay puts a new GifDrawable in place of step 3's picture, so the picture object
        // changes.
        click(viewer, R.id.btn_replay);
        assertEquals("3/4", text(viewer, R.id.tv_step_counter));
        assertNotSame(step3, picture(viewer, 1));
        assertTrue(picture(viewer, 1) instanceof GifDrawable);

        // From the steps, the back button returns to the preview and does not finish. The hardware
        // back key behaves the same, and only a second press, made on the preview, finishes.
        viewer.findViewById(R.id.btn_back).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Origami", text(viewer, R.id.btn_back));
        assertFalse(viewer.isFinishing());
        click(viewer, R.id.btn_begin);
        assertEquals("1/4", text(viewer, R.id.tv_step_counter));
        pressBack(viewer);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(viewer.isFinishing());
        pressBack(viewer);
        assertTrue(viewer.isFinishing());
    }

    static void runThroughSteps(ViewerActivity viewer) {
        // Starting at 1/4, four presses go to 2/4, 3/4, 4/4 and back to 1/4.
        for (int i = 0; i < 4; i++)
            click(viewer, R.id.btn_next);
    }

    @Test
    public void fullRunsShowTheInterstitialAfterTheWaitAndTheRatingReminderOnce() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("app_launch_count", 2).commit(); // this start makes 3: the reminder is due
        ViewerActivity viewer = open("Rose");
        click(viewer, R.id.btn_begin);

        runThroughSteps(viewer);
        assertNull(ShadowToast.getLatestToast()); // the wait has not passed
        // This is the third launch, so the end of the run brings the rate dialog.
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.message_rate), shadowOf(reminder).getMessage().toString());
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Constants.APP_LINK, shadowOf(viewer).getNextStartedActivity().getDataString());
        // Rating opens APP_LINK and records app_rated.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(viewer).getBoolean("app_rated", false));

        // Advances the main looper's clock by 30 seconds so that the interstitial's wait is over.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        for (int i = 0; i < 3; i++)
            click(viewer, R.id.btn_next);
        assertNull(ShadowToast.getLatestToast()); // the counters don't call for it yet
        // This press ends the second run and shows the interstitial, which appears here as a
        // single toast.
        click(viewer, R.id.btn_next);
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog()); // rated: never again
    }

    static int bannerLoads(ViewerActivity viewer) throws InterruptedException {
        final AdView banner = viewer.findViewById(R.id.ad_view);
        // The poll ends at the first load, so this returns the count at that moment.
        waitFor(() -> banner.getLoadCount() > 0); // the timer runs on its own thread
        return banner.getLoadCount();
    }

    @Test
    public void bannerShowsAndLoadsUnlessTheSettingsRefuseAds() throws Exception {
        // Snapshot of the live threads, so that timer threads started by this viewer can be picked
        // out afterwards.
        Set<Thread> running = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<ViewerActivity> controller = launch("Rose");
        ViewerActivity viewer = controller.get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ad_view).getVisibility());
        assertEquals(1, bannerLoads(viewer));
        controller.pause().stop().destroy(); // leaving ends the banner's timer
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-N, and each new one must end within a second
            // after destroy.
            if (!running.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }

        SettingsServer.serve("app-data.json", null); // no settings
        viewer = open("Rose");
        // With no settings stored, the banner is still shown and loaded.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ad_view).getVisibility());
        assertEquals(1, bannerLoads(viewer));
    }

    @Test
    public void refusedAdsHideTheBannerAndTheInterstitial() throws Exception {
        SettingsServer.serve("app-data.json", "{\"versionCode\": 1, \"packageName\": \"com.PriteZa.origamiflowers\", \"showAds\": false}");
        ViewerActivity viewer = open("Rose");
        // Refused ads leave the banner hidden and never loaded.
        assertEquals(View.GONE, viewer.findViewById(R.id.ad_view).getVisibility());
        assertEquals(0, ((AdView) viewer.findViewById(R.id.ad_view)).getLoadCount()); // and no timer loads it

        click(viewer, R.id.btn_begin);
        // Even once the wait is over and a full run is done, no interstitial toast appears.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        runThroughSteps(viewer);
        assertNull(ShadowToast.getLatestToast());
    }
}
