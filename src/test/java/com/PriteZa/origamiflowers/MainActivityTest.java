/*
 * End-to-end checks of the main screen through its views, each test starting from startMain and
 * its fetched settings. The assertions rely on the served catalogue: four models, Rose, Tulip,
 * Lily and Lotus in that order, with Rose as id 1, and one promotional entry ahead of them in the
 * all-models list. Robolectric gives each test fresh preferences, so launch counts, favorites and
 * the layout choice start empty. A second startMain within one test sees what the first one
 * stored.
 */
package com.PriteZa.origamiflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PriteZa.origamiflowers.activity.MainActivity;
import com.PriteZa.origamiflowers.adapter.OrigamiAdapter;
import com.PriteZa.origamiflowers.helper.Constants;
import com.PriteZa.origamiflowers.manager.DataManager;
import com.PriteZa.origamiflowers.model.BaseOrigamiAdapterItem;
import com.PriteZa.origamiflowers.model.OrigamiAdapterItem;
import com.PriteZa.origamiflowers.model.OrigamiItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppHarness {

    /**
     * Each adapter entry maps to its model name, and any entry that is not an OrigamiAdapterItem
     * maps to the marker "push ad", so list contents compare as plain string lists.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (BaseOrigamiAdapterItem item : ((OrigamiAdapter) list.getAdapter()).getData())
            names.add(item instanceof OrigamiAdapterItem ? ((OrigamiAdapterItem) item).getOrigamiItem().getName() : "push ad");
        return names;
    }

    @Test
    public void startCountsTracksFetchesAndFillsThreePages() throws Exception {
        MainActivity activity = startMain().get();

        // The latest dialog is the progress dialog shown during the settings fetch. By the time
        // startMain returns, the pager is filled and this dialog is dismissed.
        ProgressDialog downloading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_downloading), shadowOf(downloading).getMessage());
        assertFalse(downloading.isShowing());
        // Fresh preferences make this the first launch, so the counter read 0 and stored 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("app_launch_count", 0));
        // The first line logged under the Analytics tag must carry the launch event.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("Launch Game"));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The favorites page starts empty because nothing has been hearted in the fresh store.
        assertEquals(Arrays.asList("push ad", "Rose", "Tulip", "Lily", "Lotus"), names(list(activity, 0)));
        assertEquals(0, list(activity, 1).getAdapter().getItemCount());
    }

    @Test
    public void rowShowsNameStepCountAndThumbnail() throws Exception {
        // Position 2 is the second model, after the non-model entry at 0 and Rose at 1.
        View row = row(list(startMain().get(), 0), 2);

        assertEquals("Tulip", ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("3 steps", ((TextView) row.findViewById(R.id.tv_steps)).getText().toString());
        // the finished model's picture, 0.gif, is 200 px wide (the steps' 160), shown at a quarter
        Drawable thumbnail = ((ImageView) row.findViewById(R.id.imv_item_image)).getDrawable();
        // 200 px at a quarter gives 50, whereas a 160 px step picture would give 40, so this width
        // also shows which image was chosen.
        assertEquals(50, ((BitmapDrawable) thumbnail).getBitmap().getWidth());
    }

    /**
     * Idling after the click lets posted UI work, such as page changes and redraws, run before
     * anything is asserted.
     */
    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void switchFlipsBothListsAndIsKeptForTheNextStart() throws Exception {
        MainActivity activity = startMain().get();
        row(list(activity, 0), 1).findViewById(R.id.btn_favorite).performClick(); // a row for the favorites list
        // Idling lets the favorites page rebuild before its row is read.
        idle();
        // While the lists are grids, the switch shows ic_list, the layout it would switch to.
        assertEquals(R.drawable.ic_list, shadowOf(((ImageView) activity.findViewById(R.id.btn_switch)).getDrawable()).getCreatedFromResId());
        assertTrue(row(list(activity, 1), 0) instanceof FrameLayout); // grid cell

        click(activity, R.id.btn_switch);

        assertEquals(R.drawable.ic_grid, shadowOf(((ImageView) activity.findViewById(R.id.btn_switch)).getDrawable()).getCreatedFromResId());
        assertTrue(row(list(activity, 0), 1) instanceof LinearLayout); // list row
        assertTrue(row(list(activity, 1), 0) instanceof LinearLayout);
        // A second activity on the same preferences must come up in list layout, which shows the
        // choice is stored and not just held by the first activity.
        MainActivity next = startMain().get();
        assertEquals(R.drawable.ic_grid, shadowOf(((ImageView) next.findViewById(R.id.btn_switch)).getDrawable()).getCreatedFromResId());
        assertTrue(row(list(next, 0), 1) instanceof LinearLayout);
    }

    @Test
    public void searchFiltersByNameInAnyCaseAndCancelShowsAll() throws Exception {
        MainActivity activity = startMain().get();
        EditText search = page(activity, 0).findViewById(R.id.edt_search);
        View cancel = page(activity, 0).findViewById(R.id.btn_cancel);
        List<String> all = names(list(activity, 0));

        // Submitting an empty query leaves the full list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // empty search
        assertEquals(all, names(list(activity, 0)));
        search.setText("LI");
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(all, names(list(activity, 0))); // typing alone filters nothing
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Ignoring case, "LI" matches Tulip and Lily but not Rose or Lotus, and the non-model
        // entry stays at the top.
        assertEquals(Arrays.asList("push ad", "Tulip", "Lily"), names(list(activity, 0)));
        cancel.performClick();
        assertEquals(all, names(list(activity, 0)));
        // Cancel both restores the list and hides itself again.
        assertEquals(View.INVISIBLE, cancel.getVisibility());

        search.setText("rose");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("push ad", "Rose"), names(list(activity, 0)));
        // Clearing the box by hand also restores everything, without pressing search or cancel.
        search.setText("");
        assertEquals(all, names(list(activity, 0)));
    }

    @Test
    public void heartsMoveModelsInAndOutOfFavoritesAndSurviveARestart() throws Exception {
        MainActivity activity = startMain().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment favorites = fragments.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        fragments.beginTransaction().detach(favorites).commitNow(); // its view is built anew
        fragments.beginTransaction().attach(favorites).commitNow();
        // The heart click below must then update a favorites view that was created after startup.
        View roseHeart = row(list(activity, 0), 1).findViewById(R.id.btn_favorite);

        roseHeart.performClick();
        idle();
        assertEquals(Arrays.asList("Rose"), names(list(activity, 1)));
        // The same model's heart on the all-models page shows as selected, so both lists reflect
        // one state.
        assertTrue(row(list(activity, 0), 1).findViewById(R.id.btn_favorite).isSelected());
        // Running DataManager.init again reloads from storage, which shows the favorite was saved
        // and not only held in memory; Rose's id is 1.
        DataManager.init(activity.getApplication());
        assertEquals(Arrays.asList(1), ids(DataManager.getInstance().getFavorites()));

        // Unhearting from the favorites page removes the row there and clears the heart on the
        // all-models page.
        row(list(activity, 1), 0).findViewById(R.id.btn_favorite).performClick();
        idle();
        assertEquals(0, list(activity, 1).getAdapter().getItemCount());
        assertFalse(row(list(activity, 0), 1).findViewById(R.id.btn_favorite).isSelected());
        DataManager.init(activity.getApplication());
        assertTrue(DataManager.getInstance().getFavorites().isEmpty());
    }

    @Test
    public void heartsTakenWhileFavoritesAreSearchedStayAfterTheSearch() throws Exception {
        MainActivity activity = startMain().get();
        row(list(activity, 0), 1).findViewById(R.id.btn_favorite).performClick(); // Rose
        row(list(activity, 0), 3).findViewById(R.id.btn_favorite).performClick(); // Lily
        idle();
        EditText search = page(activity, 1).findViewById(R.id.edt_search);
        search.setText("ro");
        // The favorites search for "ro" shows Rose and hides Lily.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        row(list(activity, 1), 0).findViewById(R.id.btn_favorite).performClick(); // Rose, shown
        row(list(activity, 0), 2).findViewById(R.id.btn_favorite).performClick(); // Tulip
        row(list(activity, 0), 3).findViewById(R.id.btn_favorite).performClick(); // Lily, not shown
        idle();
        // Rose and Lily were both removed, one while visible and one while filtered out, and Tulip
        // was added during the search. All three changes must hold once the search clears.
        search.setText("");
        assertEquals(Arrays.asList("Tulip"), names(list(activity, 1)));
    }

    /**
     * Ids are collected in iteration order so that favorites can be compared with a list such as
     * [1].
     */
    static List<Integer> ids(Iterable<OrigamiItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (OrigamiItem item : items)
            ids.add(item.getId());
        return ids;
    }

    @Test
    public void tabsSwitchPagesAndTitleAndLinksOpenTheirAddresses() throws Exception {
        MainActivity activity = startMain().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TextView title = activity.findViewById(R.id.tv_title);

        // The favorite and list tabs move the pager and set the title.
        click(activity, R.id.tab_favorite);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Favorite", title.getText().toString());
        click(activity, R.id.tab_list);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Origami", title.getText().toString());

        // The video, more and rate buttons each start an ACTION_VIEW for their own address, and
        // each check reads the next activity started.
        click(activity, R.id.tab_video);
        assertView(activity, activity.getString(R.string.video_url));
        click(activity, R.id.tab_more);
        assertView(activity, Constants.DEVELOPER_LINK);
        click(activity, R.id.btnrateapp);
        assertView(activity, Constants.APP_LINK);

        // On the videos page, both the layout switch and the rate button are hidden.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_switch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnrateapp).getVisibility());
    }

    static void assertView(Activity activity, String address) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    @Test
    public void videosPageLoadsShowsAndRetriesAfterAnError() throws Exception {
        MainActivity activity = startMain().get();
        View page = page(activity, 2);
        WebView web = page.findViewById(R.id.web_view);
        View progress = page.findViewById(R.id.progress_bar);
        View noConnection = page.findViewById(R.id.view_no_connection);
        String url = activity.getString(R.string.video_url);

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Showing the page starts loading the video address, with the spinner up and the web view
        // hidden until loading finishes.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A main-frame error followed by finish shows the no-connection view in place of the web
        // view.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // Loading a blank page first means the next check proves the retry loaded the video
        // address again.
        web.loadUrl("about:blank");
        noConnection.performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, noConnection.getVisibility());
        // A finish with no error shows the web view and hides the spinner.
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance( // a picture on the page
                getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> false); // isForMainFrame() is false
        // An error for a request outside the main frame must not replace the loaded page with the
        // no-connection view.
        client.onReceivedError(web, picture, null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, noConnection.getVisibility());
    }

    @Test
    public void leavingSetsTheReminderComingBackCancelsItAndItOpensTheApp() throws Exception {
        ActivityController<MainActivity> main = startMain();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.get().getSystemService(Context.ALARM_SERVICE));

        // Pausing schedules exactly one alarm, and resuming cancels it.
        main.pause();
        assertEquals(1, alarms.getScheduledAlarms().size());
        main.resume();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        main.pause();
        // Sending the alarm's pending intent delivers the broadcast to ReminderReceiver, and
        // idling runs it.
        alarms.getNextScheduledAlarm().operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's content intent must open MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
