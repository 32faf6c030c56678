/*
 * Shows a web page of videos in a WebView, loading it the first time the fragment becomes visible
 * rather than when its view is built. Three views take turns being visible: the progress bar while
 * loading, the WebView once the main page finishes, and a no-connection view after a main-frame
 * error. Tapping the no-connection view retries the load. The flags mWebViewLoaded,
 * mWebViewLoading and mPageError carry this state between the WebViewClient callbacks and
 * setMenuVisibility.
 */
package com.PriteZa.origamiflowers.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.PriteZa.origamiflowers.R;

public class VideosFragment extends Fragment implements View.OnClickListener {

    private WebView mWebView;
    private View mProgressBar;
    private View mNoConnectionView;
    private boolean mWebViewLoaded = false;
    private boolean mWebViewLoading = false;
    /**
     * Set by a main-frame error. onPageFinished still runs after such an error, and this flag
     * keeps it from showing the failed page.
     */
    private boolean mPageError = false;

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.web_view);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mNoConnectionView = view.findViewById(R.id.view_no_connection);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a load without a main-frame error marks the page as loaded.
                if (!mPageError) {
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mNoConnectionView.setVisibility(View.GONE);
                    mWebViewLoaded = true;
                    mWebViewLoading = false;
                }
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or script leaves the page itself loaded.
                if (!request.isForMainFrame()) {
                    return;
                }
                mPageError = true;
                mWebViewLoading = false;
                mWebViewLoaded = false;
                mWebView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mNoConnectionView.setVisibility(View.VISIBLE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mPageError = true;
                mWebViewLoading = false;
                mWebViewLoaded = false;
                mWebView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mNoConnectionView.setVisibility(View.VISIBLE);
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mNoConnectionView.setOnClickListener(this);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Loads only when the fragment is shown and the page is neither loaded nor loading. After
        // an error both flags are false, so showing the fragment again retries the load.
        if (menuVisible && !mWebViewLoaded && !mWebViewLoading) {
            loadPage();
        }
    }

    private void loadPage() {
        // Clears the error flag first, so an error from an earlier load does not hide a page that
        // finishes after this one.
        mPageError = false;
        mWebViewLoading = true;
        mWebViewLoaded = false;
        mWebView.loadUrl(getString(R.string.video_url));
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mNoConnectionView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mNoConnectionView) {
            loadPage();
        }
    }
}
