/*
 * Shows one origami item passed in the arguments: its name, its step count and one image from its
 * step list, with buttons to begin, toggle the favorite and share. The favorite button changes
 * DataManager itself, then broadcasts the action that ListOrigamiFragment's receiver listens for,
 * so open lists follow the change. Beginning is handed to the host activity through
 * PreviewFragmentCallback, which onAttach requires the host to implement.
 */
package com.PriteZa.origamiflowers.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.PriteZa.origamiflowers.R;
import com.PriteZa.origamiflowers.helper.AppUtils;
import com.PriteZa.origamiflowers.helper.Constants;
import com.PriteZa.origamiflowers.helper.DataReaderHelper;
import com.PriteZa.origamiflowers.manager.DataManager;
import com.PriteZa.origamiflowers.model.OrigamiAdapterItem;
import com.PriteZa.origamiflowers.model.OrigamiItem;
import com.PriteZa.origamiflowers.view.TextView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PreviewFragment extends Fragment implements View.OnClickListener {
    private View btnBegin;
    private GifImageView imvThumbnail;
    private TextView tvName;
    private TextView tvStep;
    private View btnFavorite;
    private OrigamiItem mOrigamiItem;
    private PreviewFragmentCallback mPreviewFragmentCallback;
    private View btnShare;
    private View btnFacebook;
    private View btnTwitter;

    /**
     * Puts the item in the arguments as a Serializable; onCreate reads it back before any view
     * code uses mOrigamiItem.
     */
    public static Fragment newInstance(OrigamiItem item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.ORIGAMI_ITEM, item);
        PreviewFragment previewFragment = new PreviewFragment();
        previewFragment.setArguments(bundle);
        return previewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrigamiItem = (OrigamiItem)
                getArguments().getSerializable(
                        Constants.ORIGAMI_ITEM
                );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host context implements
        // PreviewFragmentCallback, so a wrong host fails at attach time rather than on the first
        // tap of the begin button.
        mPreviewFragmentCallback = (PreviewFragmentCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_preview,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnBegin = view.findViewById(R.id.btn_begin);
        tvName = view.findViewById(R.id.tv_name);
        tvStep = view.findViewById(R.id.tv_step);
        btnFavorite = view.findViewById(R.id.btn_favorite);
        imvThumbnail = view.findViewById(R.id.gif_view);
        btnShare = view.findViewById(R.id.btn_share);
        btnFacebook = view.findViewById(R.id.btn_facebook);
        btnTwitter = view.findViewById(R.id.btn_twitter);
        btnBegin.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        // The selected state mirrors DataManager's favorites when the view is built; onClick
        // updates it after each toggle.
        btnFavorite.setSelected(DataManager.getInstance().isItemInFavoriteList(mOrigamiItem));
        tvName.setText(mOrigamiItem.getName());
        tvStep.setText(
                String.format(
                        getString(R.string.text_steps),
                        mOrigamiItem.getStep()
                )
        );
        // Displays the entry at index getStep() - 1: a step value of 12 picks element 11. A step
        // of 0 would give index -1 and make get throw.
        DataReaderHelper.displayBitmap(
                mOrigamiItem.getSteps().get(mOrigamiItem.getStep() - 1),
                imvThumbnail
        );
    }

    @Override
    public void onClick(View v) {
        if (v == btnBegin) {
            mPreviewFragmentCallback.onClickBegin();
        } else if (v == btnFavorite) {
            // Toggles the favorite, then re-reads its state for the button instead of flipping the
            // button directly, so the button matches DataManager either way.
            if (DataManager.getInstance().isItemInFavoriteList(mOrigamiItem)) {
                DataManager.getInstance().removeFromFavorites(mOrigamiItem);
            } else {
                DataManager.getInstance().addToFavorite(mOrigamiItem);
            }
            btnFavorite.setSelected(DataManager.getInstance().isItemInFavoriteList(mOrigamiItem));
            // The item is wrapped in OrigamiAdapterItem because FavoriteChangedReceiver casts the
            // extra to that type.
            Intent intent = new Intent("com.PriteZa.origami.FAVORITE_CHANGED");
            intent.putExtra(
                    Constants.ORIGAMI_ITEM,
                    new OrigamiAdapterItem(mOrigamiItem)
            );
            getActivity().sendBroadcast(intent);
        } else if (v == btnShare) {
            AppUtils.openShareIntent(getContext());
        } else if (v == btnFacebook) {
            shareFacebook();
        } else if (v == btnTwitter) {
            shareTwitter();
        }
    }

    private void shareTwitter() {
        // Looks through the activities that accept this plain-text intent and sends it to the
        // first one whose package starts with the Twitter app package name; if none matches,
        // nothing is shown.
        if (AppUtils.checkTwitterInstalled(getContext())) {
            Intent intent = new Intent();
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,
                    Constants.APP_LINK);
            List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : resolveInfos) {
                String packageName = info.activityInfo.packageName;
                if (packageName != null && packageName.startsWith("com.twitter.android")) {
                    intent.setPackage(packageName);
                    startActivity(intent);
                    break;
                }
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.message_twitter_app_not_installed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void shareFacebook() {
        // AUTOMATIC mode lets the Facebook SDK choose how the share dialog is presented.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(Constants.APP_LINK))
                .build();
        ShareDialog dialog = new ShareDialog(this);
        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Implemented by the host activity, which decides what beginning the item means.
     */
    public interface PreviewFragmentCallback {
        void onClickBegin();
    }
}
