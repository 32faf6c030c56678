/*
 * Shows a single origami item in a pager with swiping disabled, so pages 0 and 1 change only
 * through the begin callback, the back button and the back key. The item comes from saved state
 * when present, otherwise from the adapter item passed in the intent. Page 1 shows a step counter
 * kept current through the detail fragment's step callback, while page 0 hides it. Unless settings
 * refuse ads, a timer loads the banner ad at once and then once per minute until the activity is
 * destroyed.
 */
package com.PriteZa.origamiflowers.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.PriteZa.origamiflowers.R;
import com.PriteZa.origamiflowers.adapter.OrigamiViewerAdapter;
import com.PriteZa.origamiflowers.fragment.DetailFragment;
import com.PriteZa.origamiflowers.fragment.PreviewFragment;
import com.PriteZa.origamiflowers.helper.Constants;
import com.PriteZa.origamiflowers.manager.SettingManager;
import com.PriteZa.origamiflowers.model.OrigamiAdapterItem;
import com.PriteZa.origamiflowers.model.OrigamiItem;
import com.PriteZa.origamiflowers.view.TextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class ViewerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, DetailFragment.StepChangeListener, View.OnClickListener, PreviewFragment.PreviewFragmentCallback {

    private OrigamiViewerAdapter mOrigamiViewerAdapter;
    private com.PriteZa.origamiflowers.view.ViewPager mViewPager;

    /**
     * Used as the timer period: 60 * 1000 = 60000 ms, so after the first immediate load the banner
     * reloads every minute.
     */
    private final static long BANNER_SHOW_DELAY = 60 * 1000; // 1 minute delay

    private TextView btnBack;
    private TextView tvTitle;
    private TextView tvStepCounter;
    private AdView mAdView;

    private SettingManager mSettingManager;

    /**
     * One timer per activity; once cancelled in onDestroy it cannot schedule again.
     */
    private Timer timer = new Timer();
    private OrigamiItem mOrigamiItem;

    /**
     * One-based step shown in the counter, updated by onStepChanged.
     */
    private int currentStep = 1;

    /**
     * Timer tasks run on the timer's background thread, so the ad load is posted to the UI thread.
     */
    class ShowAdTask extends TimerTask {
        @Override
        public void run() {
            ViewerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettingManager = SettingManager.getInstance();

        // The saved state holds the OrigamiItem itself; fall back to the intent when it is absent
        if (savedInstanceState != null && savedInstanceState.getSerializable(Constants.ORIGAMI_ITEM) instanceof OrigamiItem) {
            mOrigamiItem = (OrigamiItem) savedInstanceState.getSerializable(Constants.ORIGAMI_ITEM);
        } else {
            // Without saved state the intent must carry an OrigamiAdapterItem under ORIGAMI_ITEM,
            // and the item is unwrapped from it.
            OrigamiAdapterItem item = (OrigamiAdapterItem) getIntent().getSerializableExtra(Constants.ORIGAMI_ITEM);
            mOrigamiItem = item.getOrigamiItem();
        }

        setContentView(R.layout.activity_viewer);

        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        tvStepCounter = findViewById(R.id.tv_step_counter);
        mAdView = findViewById(R.id.ad_view);

        mViewPager = findViewById(R.id.view_pager);
        mOrigamiViewerAdapter = new OrigamiViewerAdapter(getSupportFragmentManager(), mOrigamiItem);
        mViewPager.setAdapter(mOrigamiViewerAdapter);
        mViewPager.setPagingEnabled(false);
        mViewPager.addOnPageChangeListener(this);

        btnBack.setOnClickListener(this);

        tvTitle.setText(mOrigamiItem.getName());
        // Called by hand because adding the listener does not report the page already shown.
        onPageSelected(0);

        // Ads are hidden only when settings exist and refuse them; with no settings loaded the
        // banner is shown and scheduled.
        if (mSettingManager != null && !mSettingManager.canShowGoogleAds(this)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            timer.scheduleAtFixedRate(new ShowAdTask(), 0, BANNER_SHOW_DELAY);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the banner reloads, which would otherwise outlive this activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        // Stored under the same key that onCreate reads back.
        outState.putSerializable(Constants.ORIGAMI_ITEM, mOrigamiItem);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            tvStepCounter.setVisibility(View.GONE);
            btnBack.setText(R.string.tab_list);
        } else if (position == 1) {
            tvStepCounter.setVisibility(View.VISIBLE);
            btnBack.setText(R.string.text_preview);

            notifyStepChanged();
        }
    }

    private void notifyStepChanged() {
        // Fills the counter format with the current step and the item's step total, e.g. 3 and 10
        // after the detail page reports step 3 of a 10-step item.
        tvStepCounter.setText(String.format(getString(R.string.text_step_counter), currentStep, mOrigamiItem.getStep()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStepChanged(int currentStep) {
        // Stored even while page 0 is shown, so the counter is correct when page 1 opens.
        this.currentStep = currentStep;
        notifyStepChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // On the steps page the back button returns to page 0; on page 0 it closes the
            // activity.
            if (mViewPager.getCurrentItem() == 1) {
                mViewPager.setCurrentItem(0);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key mirrors the back button, but scrolls back to page 0 with a smooth
        // animation.
        if (mViewPager.getCurrentItem() == 0)
            super.onBackPressed();
        else
            mViewPager.setCurrentItem(0, true);
    }

    @Override
    public void onClickBegin() {
        // Moves to the steps page; with paging disabled this is the only forward navigation.
        mViewPager.setCurrentItem(1);
    }
}
