/*
 * Hosts the main tabbed screen: a pager whose adapter is attached only after remote app settings
 * finish downloading, with tab views and header buttons that drive it. onCreate counts the launch,
 * sends an analytics event, wires listeners and starts the download. The download callback
 * initialises settings, the update prompt, interstitial ads and the stored ad visibility flag
 * before the pages appear. Page changes update tab selection, the title and which header buttons
 * show, while the switch button flips the list/grid display type and broadcasts it. A reminder
 * alarm is scheduled when the activity pauses and cancelled when it resumes.
 */
package com.PriteZa.origamiflowers.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.PriteZa.origamiflowers.OrigamiApplication;
import com.PriteZa.origamiflowers.R;
import com.PriteZa.origamiflowers.adapter.MainPagerAdapter;
import com.PriteZa.origamiflowers.fragment.ListOrigamiFragment;
import com.PriteZa.origamiflowers.helper.AppUtils;
import com.PriteZa.origamiflowers.helper.Constants;
import com.PriteZa.origamiflowers.helper.SharedPreferenceUtil;
import com.PriteZa.origamiflowers.manager.AppNotificationManager;
import com.PriteZa.origamiflowers.manager.InterstitialAdManager;
import com.PriteZa.origamiflowers.manager.SettingManager;
import com.PriteZa.origamiflowers.task.DownloadTask;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private MainPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    private View tabList;
    private View tabFavorite;
    private View tabMoreApps;
    private View tabVideos;

    private ImageView btnSwitchViewType;
    private ImageView btnRateApp;

    private TextView tvTitle;
    /**
     * Title string per page position; onPageSelected indexes it directly, so it covers positions 0
     * to 2.
     */
    private int titles[] = {R.string.tab_origami, R.string.tab_favorite, R.string.tab_video};

    /**
     * Created in beforeDownloading and dismissed in afterDownloading; null until the download
     * starts.
     */
    private ProgressDialog mProgressDialog;

    private int mCurrentDisplayType = ListOrigamiFragment.TYPE_LIST;

    /**
     * Stays null until the settings download finishes, and afterwards too if SettingManager yields
     * no instance, so every use checks for null.
     */
    private SettingManager mSettingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.appLaunchCounter(this);
        sendGoogleAnalytic();

        setContentView(R.layout.activity_main);

        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        tabList = findViewById(R.id.tab_list);
        tabFavorite = findViewById(R.id.tab_favorite);
        tabVideos = findViewById(R.id.tab_video);
        tabMoreApps = findViewById(R.id.tab_more);

        tvTitle = findViewById(R.id.tv_title);
        btnSwitchViewType = findViewById(R.id.btn_switch);
        btnRateApp = findViewById(R.id.btnrateapp);
        mViewPager.addOnPageChangeListener(this);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        mViewPager.setOffscreenPageLimit(4);

        tabList.setOnClickListener(this);
        tabFavorite.setOnClickListener(this);
        tabVideos.setOnClickListener(this);
        tabMoreApps.setOnClickListener(this);

        btnSwitchViewType.setOnClickListener(this);
        btnRateApp.setOnClickListener(this);

        // Marks the first tab selected up front, since the page listener is not called for the
        // initial page.
        tabList.setSelected(true);

        // The pager gets its adapter only inside the download callback, so no pages show until the
        // download finishes.
        downloadJSON();

        // Defaults to grid when nothing is stored. toggleViewType changes only the in-memory value
        // and broadcasts it.
        mCurrentDisplayType = SharedPreferenceUtil.getInt(this, Constants.KEY_DISPLAY_TYPE, ListOrigamiFragment.TYPE_GRID);
        setSwitchButtonImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels the alarm scheduled in onPause, so it stays pending only while the activity is
        // not in the foreground.
        AppNotificationManager.cancelScheduledAlarm(this);
    }

    @Override
    protected void onPause() {
        AppNotificationManager.scheduleNewAlarm(this);
        super.onPause();
    }

    private void sendGoogleAnalytic() {
        // Get tracker.
        Tracker tracker = ((OrigamiApplication) getApplication()).getDefaultTracker();
        // Records one launch event with value 1 on the application's shared tracker each time
        // onCreate runs, including after the activity is recreated.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Game Play")
                .setAction("Launch Game")
                .setLabel("Launched")
                .setValue(1L)
                .build());
    }

    private void checkForUpdates() {
        // Prompts only when settings have loaded and report that an update check is due.
        if (mSettingManager != null && mSettingManager.shouldCheckUpdate(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Light))
                    .setMessage(R.string.message_update)
                    .setPositiveButton(R.string.text_button_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.openAppStoreLink(MainActivity.this);
                        }
                    })
                    .setNegativeButton(R.string.text_button_cancel, null).setCancelable(false);
            builder.show();
        }
    }

    private void downloadJSON() {
        DownloadTask task = new DownloadTask(this) {

            @Override
            public void beforeDownloading() {
                // Shows a progress dialog and keeps it in a field so afterDownloading can dismiss
                // it.
                mProgressDialog = ProgressDialog.show(MainActivity.this, null, MainActivity.this.getString(R.string.message_downloading));
            }

            @Override
            public void afterDownloading(String result) {
                mProgressDialog.dismiss();
                // Settings are built from the downloaded text and then read back through the
                // singleton, which may still be null.
                SettingManager.init(result);
                mSettingManager = SettingManager.getInstance();

                checkForUpdates();
                // Interstitial ads are initialised whether or not settings loaded.
                InterstitialAdManager.init(MainActivity.this);

                if (mSettingManager != null) {
                    // The ad visibility flag is written only on the first settings load; later
                    // launches keep the stored value. Example: the first launch stores the
                    // package-name check result and sets the initialized flag, so the second
                    // launch skips the write.
                    boolean settingInitialized = SharedPreferenceUtil.getBoolean(MainActivity.this, Constants.KEY_SETTING_INITIALIZED, false);
                    if (!settingInitialized)
                        SharedPreferenceUtil.putValue(MainActivity.this, Constants.KEY_GOOGLE_ADS_VISIBLE, mSettingManager.isPackageNameValid(MainActivity.this));
                    SharedPreferenceUtil.putValue(MainActivity.this, Constants.KEY_SETTING_INITIALIZED, true);
                }

                // Attaching the adapter last means the pages appear only after settings and ad
                // state are ready.
                mViewPager.setAdapter(mPagerAdapter);
            }
        };

        task.execute("https://data.example/s/app-data.json");
    }

    private void setSwitchButtonImage() {
        // The icon shows the mode the button switches to: the grid icon while in list mode, the
        // list icon otherwise.
        if (mCurrentDisplayType == ListOrigamiFragment.TYPE_LIST)
            btnSwitchViewType.setImageResource(R.drawable.ic_grid);
        else
            btnSwitchViewType.setImageResource(R.drawable.ic_list);
    }

    private void toggleViewType() {
        // Flips between list and grid. Any other stored value becomes list.
        if (mCurrentDisplayType == ListOrigamiFragment.TYPE_LIST)
            mCurrentDisplayType = ListOrigamiFragment.TYPE_GRID;
        else
            mCurrentDisplayType = ListOrigamiFragment.TYPE_LIST;

        setSwitchButtonImage();
        sendViewTypeChangedBroadcast();
    }

    private void sendViewTypeChangedBroadcast() {
        // Carries the new display type under KEY_DISPLAY_TYPE to any receiver registered for this
        // action.
        Intent intent = new Intent("com.PriteZa.origami.DISPLAY_TYPE_CHANGED");
        intent.putExtra(Constants.KEY_DISPLAY_TYPE, mCurrentDisplayType);
        sendBroadcast(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // At most one tab is marked selected per position; the more-apps tab is never selected
        // here.
        tabList.setSelected(position == 0);
        tabFavorite.setSelected(position == 1);
        tabVideos.setSelected(position == 2);
        tvTitle.setText(titles[position]);

        // Switch and rate buttons show only on the first two pages; position 2 hides both.
        btnSwitchViewType.setVisibility(position == 0 || position == 1 ? View.VISIBLE : View.GONE);
        btnRateApp.setVisibility(position == 0 || position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch down outside the focused text field, clears its focus and hides the keyboard,
        // so tapping elsewhere dismisses input.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tapped view still receives the touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Only the list and favorite tabs move the pager; the video and more-apps tabs open
        // external links instead of changing page.
        if (v == tabList)
            mViewPager.setCurrentItem(0);
        else if (v == tabFavorite)
            mViewPager.setCurrentItem(1);
        else if (v == tabVideos)
            AppUtils.openVideoLink(this);
        else if (v == tabMoreApps)
            AppUtils.openDeveloperLink(this);
        else if (v == btnSwitchViewType)
            toggleViewType();
        else if (v == btnRateApp)
            AppUtils.openAppStoreLink(this);
    }
}
