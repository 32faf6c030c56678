/*
 * Steps through an origami item's instructions one at a time, playing each step as a GIF and the
 * final step as a still image, with previous, next and replay buttons and a guide text. The item
 * arrives through the arguments set by newInstance, and the host Activity must implement
 * StepChangeListener, which receives the 1-based step after every change. setMenuVisibility serves
 * as the page's show and hide hook: showing restarts at step 1, hiding frees the running GIF. Two
 * tap counters decide when InterstitialAdManager shows an ad, and they are zeroed after each ad.
 */
package com.PriteZa.origamiflowers.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PriteZa.origamiflowers.R;
import com.PriteZa.origamiflowers.helper.Constants;
import com.PriteZa.origamiflowers.helper.DataReaderHelper;
import com.PriteZa.origamiflowers.manager.InterstitialAdManager;
import com.PriteZa.origamiflowers.manager.RatingManager;
import com.PriteZa.origamiflowers.model.OrigamiItem;
import com.PriteZa.origamiflowers.view.TextView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DetailFragment extends Fragment implements View.OnClickListener {
    private GifImageView mGifImageView;
    /**
     * Zero-based step index, kept within 0 to getStep()-1 by the wraparound in onClick.
     */
    private int currentGifIndex;
    private OrigamiItem mOrigamiItem;
    /**
     * Non-null only while a GIF step is shown; null on the final still-image step and before the
     * first load.
     */
    private GifDrawable mGifDrawable;
    private StepChangeListener mStepChangeListener;
    private View btnPrevious;
    private View btnReplay;
    private View btnNext;
    private TextView tvGuide;
    private InterstitialAdManager mInterstitialAdManager;
    /**
     * Previous and next taps since the page was shown or the last ad.
     */
    private int mStepLaunched = 0;
    /**
     * Replay taps since the page was shown or the last ad.
     */
    private int mReplayCount = 0;

    public static Fragment newInstance(OrigamiItem origamiItem) {
        Bundle args = new Bundle();
        // The item travels as a Serializable argument, so a recreated fragment still finds it in
        // onCreate.
        args.putSerializable(Constants.ORIGAMI_ITEM, origamiItem);
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrigamiItem = (OrigamiItem) getArguments().getSerializable(Constants.ORIGAMI_ITEM);
        mInterstitialAdManager = InterstitialAdManager.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement StepChangeListener.
        mStepChangeListener = (StepChangeListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGifImageView = view.findViewById(R.id.gif_view);
        btnPrevious = view.findViewById(R.id.btn_previous);
        btnReplay = view.findViewById(R.id.btn_replay);
        btnNext = view.findViewById(R.id.btn_next);
        tvGuide = view.findViewById(R.id.tv_guide);

        // All three buttons share onClick, which dispatches by view identity.
        btnPrevious.setOnClickListener(this);
        btnReplay.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    private void loadGif() {
        // The view is cleared before the old drawable is recycled, so it never draws a recycled
        // GIF.
        mGifImageView.setImageDrawable(null);
        if (mGifDrawable != null) {
            mGifDrawable.recycle();
        }
        // The last step shows the finished model as a still image
        if (currentGifIndex == mOrigamiItem.getStep() - 1) {
            mGifDrawable = null;
            DataReaderHelper.displayBitmap(mOrigamiItem.getSteps().get(currentGifIndex), mGifImageView);
        } else {
            mGifDrawable = DataReaderHelper.displayGif(mOrigamiItem.getSteps().get(currentGifIndex), mGifImageView);
        }
        // The guide follows the index whether the step shows a GIF or a bitmap.
        tvGuide.setText(mOrigamiItem.getSteps().get(currentGifIndex).getGuide());
    }

    /**
     * The pager uses this as its page-visible signal. Showing the page restarts at step 1 with
     * zeroed counters. Hiding it stops and frees the playing GIF, and leaving from the final step
     * shows an interstitial. The hidden path can run before onCreate, when mOrigamiItem is still
     * null.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            currentGifIndex = 0;
            loadGif();
            mStepChangeListener.onStepChanged(currentGifIndex + 1);
            mStepLaunched = 0;
            mReplayCount = 0;
            mInterstitialAdManager.resetTimeCondition();
        } else {
            if (mGifDrawable != null) {
                mGifDrawable.stop();
                mGifImageView.setImageDrawable(null);
                mGifDrawable.recycle();
            }
            // Leaving the page while on the final step shows an ad.
            if (mOrigamiItem != null && currentGifIndex == mOrigamiItem.getStep() - 1) {
                mInterstitialAdManager.showInterstitial();
                Log.d("InterstitialAdManager", "showInterstitial()");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnPrevious) {
            // The counter rises before the check: with 5 steps, at index 4 with 4 earlier taps,
            // this tap makes 5 > 4, so the ad shows and both counters reset before moving to index
            // 3.
            mStepLaunched++;
            if (mStepLaunched > mOrigamiItem.getStep() - 1 && currentGifIndex == mOrigamiItem.getStep() - 1) {
                mInterstitialAdManager.showInterstitial();
                mStepLaunched = 0;
                mReplayCount = 0;
                Log.d("InterstitialAdManager", "showInterstitial()");
            }

            currentGifIndex--;
            // Going back from the first step wraps to the final one.
            if (currentGifIndex < 0) {
                currentGifIndex = mOrigamiItem.getStep() - 1;
            }
            loadGif();
            mStepChangeListener.onStepChanged(currentGifIndex + 1);
        } else if (v == btnNext) {
            mStepLaunched++;
            // Same threshold as previous, and reaching it also offers the rating reminder.
            if (mStepLaunched > mOrigamiItem.getStep() - 1 && currentGifIndex == mOrigamiItem.getStep() - 1) {
                mInterstitialAdManager.showInterstitial();
                mStepLaunched = 0;
                mReplayCount = 0;
                RatingManager.getInstance().showRatingReminderIfNeeded(getActivity());
                Log.d("InterstitialAdManager", "showInterstitial()");
            }

            currentGifIndex++;
            // Going forward from the final step wraps to the first: with 5 steps, index 4 becomes
            // 5, then 0.
            if (currentGifIndex >= mOrigamiItem.getStep()) {
                currentGifIndex = 0;
            }
            loadGif();
            mStepChangeListener.onStepChanged(currentGifIndex + 1);
        } else if (v == btnReplay) {
            mReplayCount++;
            // Restarts the current step by recycling and decoding its image again.
            loadGif();

            // && binds tighter than ||: an ad shows once replays exceed getStep()-1, or when
            // exactly getStep()-1 navigation taps were made and the final step is shown. With 5
            // steps the fifth replay qualifies.
            if (mReplayCount > mOrigamiItem.getStep() - 1 || mStepLaunched == mOrigamiItem.getStep() - 1 && currentGifIndex == mOrigamiItem.getStep() - 1) {
                mInterstitialAdManager.showInterstitial();
                mStepLaunched = 0;
                mReplayCount = 0;
                Log.d("InterstitialAdManager", "showInterstitial()");
            }
        }
    }

    /**
     * Implemented by the host Activity; step is 1-based.
     */
    public interface StepChangeListener {
        void onStepChanged(int step);
    }
}
