/*
 * Base for Robolectric tests of the main screen, with the settings server started before each
 * test. The app's fetches run on real threads, so waitFor alternates real sleeps with main-looper
 * idling. Pages are found by the tag FragmentPagerAdapter gives them, and rows are found after
 * scrolling their list to them.
 */
package com.PriteZa.origamiflowers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.PriteZa.origamiflowers.activity.MainActivity;

import example.data.SettingsServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user would, with the settings server stand-in serving its files. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @Before
    public void serveSettings() throws Exception {
        SettingsServer.start();
    }

    /** Launches MainActivity and waits for its settings fetch to fill the pager. */
    static ActivityController<MainActivity> startMain() throws InterruptedException {
        // setup drives the activity through create, start, postCreate, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewPager pager = controller.get().findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        return controller;
    }

    /** Waits for work on other threads (fetches, timers) until done, then idles. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 1000 rounds of 10 ms, about 10 s. If the condition never holds, it
        // ends without error and the caller's next assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
    }

    /** Runs what is due on the main thread, frames included. */
    static void idle() {
        // idleFor moves the paused main looper's clock ahead by 100 ms, which runs tasks posted
        // with delays up to that, such as frame callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The root view of a page of the activity's view_pager. */
    static View page(AppCompatActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    static RecyclerView list(MainActivity activity, int position) {
        return page(activity, position).findViewById(R.id.recycler_view);
    }

    /** The row at position in a list, laid out. */
    static View row(RecyclerView list, int position) {
        // A row that is off screen has no view holder until it is scrolled in and laid out, which
        // is why the scroll and idle come before the lookup.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
