/*
 * Adapts a list of BaseOrigamiAdapterItem for a RecyclerView, mixing origami rows and push-ad rows
 * chosen by each item's type. getItemViewType reads the item's type, onCreateViewHolder inflates a
 * list or grid origami layout or a push-ad layout from it, and onBindViewHolder fills that holder
 * from the item at the same position. The list is held by reference, and setData swaps it without
 * notifying the RecyclerView, so callers must trigger a refresh themselves. Origami rows toggle
 * favorites through the DataManager singleton and report taps to an optional ItemClickListener.
 */
package com.PriteZa.origamiflowers.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.PriteZa.origamiflowers.R;
import com.PriteZa.origamiflowers.fragment.ListOrigamiFragment;
import com.PriteZa.origamiflowers.helper.DataReaderHelper;
import com.PriteZa.origamiflowers.manager.DataManager;
import com.PriteZa.origamiflowers.manager.PushAdsManager;
import com.PriteZa.origamiflowers.model.BaseOrigamiAdapterItem;
import com.PriteZa.origamiflowers.model.OrigamiAdapterItem;
import com.PriteZa.origamiflowers.model.OrigamiItem;
import com.PriteZa.origamiflowers.view.TextView;

import java.util.List;

public class OrigamiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; rows then ignore taps on the row itself, but the favorite button still toggles.
     */
    private ItemClickListener mItemClickListener;
    private List<BaseOrigamiAdapterItem> mOrigamiItems;
    /**
     * TYPE_LIST picks the list row layout, any other value the grid layout. It is read only in
     * onCreateViewHolder, so rows that already exist keep their layout.
     */
    private int mDisplayType = ListOrigamiFragment.TYPE_LIST;

    public OrigamiAdapter(List<BaseOrigamiAdapterItem> origamiItems) {
        mOrigamiItems = origamiItems;
    }

    /**
     * Only replaces the reference; no notify call is made here, so visible rows stay stale until
     * the caller notifies.
     */
    public void setData(List<BaseOrigamiAdapterItem> origamiItems) {
        mOrigamiItems = origamiItems;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Origami items get an origami row. Every other type becomes a push-ad row.
        if (viewType == BaseOrigamiAdapterItem.ITEM_TYPE_ORIGAMI_ITEM) {
            if (mDisplayType == ListOrigamiFragment.TYPE_LIST)
                return new OrigamiViewHolder(inflater.inflate(R.layout.adapter_origami, parent, false));
            else
                return new OrigamiViewHolder(inflater.inflate(R.layout.adapter_origami_grid, parent, false));
        } else {
            return new PushAdViewHolder(inflater.inflate(R.layout.item_push_ad, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrigamiViewHolder) {
            // Assumes every item of the origami type is an OrigamiAdapterItem.
            OrigamiItem item = ((OrigamiAdapterItem) mOrigamiItems.get(position)).getOrigamiItem();
            ((OrigamiViewHolder) holder).bind(item);
        } else if (holder instanceof PushAdViewHolder) {
            ((PushAdViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so a null list, which counts as zero
        // items, never reaches this get.
        return mOrigamiItems.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mOrigamiItems == null ? 0 : mOrigamiItems.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public List<BaseOrigamiAdapterItem> getData() {
        return mOrigamiItems;
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onFavoriteButtonClick(int position);
    }

    /**
     * Keeps the item it was last bound to, so onClick toggles the favorite of whatever row the
     * recycled holder currently shows.
     */
    public class OrigamiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OrigamiItem origamiItem;
        private ImageView imvItemImage;
        private View btnFavorite;
        private TextView tvName, tvStepCount;

        public OrigamiViewHolder(View itemView) {
            super(itemView);
            imvItemImage = itemView.findViewById(R.id.imv_item_image);
            btnFavorite = itemView.findViewById(R.id.btn_favorite);
            tvName = itemView.findViewById(R.id.tv_item_name);
            tvStepCount = itemView.findViewById(R.id.tv_steps);
        }

        public void bind(OrigamiItem item) {
            origamiItem = item;
            // The text_steps resource is a format string that receives the step count as its
            // argument.
            String stepText = itemView.getContext().getString(R.string.text_steps);
            tvName.setText(item.getName());
            tvStepCount.setText(String.format(stepText, item.getStep()));
            // The button's selected state mirrors membership in DataManager's favorite list at
            // bind time.
            btnFavorite.setSelected(DataManager.getInstance().isItemInFavoriteList(origamiItem));
            // getStep() is the step count, so the thumbnail is the last step's image: with 5 steps
            // this reads index 4.
            DataReaderHelper.displayBitmap(origamiItem.getSteps().get(origamiItem.getStep() - 1), imvItemImage, true);
            itemView.setOnClickListener(this);
            btnFavorite.setOnClickListener(this);

            // Overrides the unconditional registration above: row taps are wired only when a
            // listener exists, which is what lets the row branch of onClick call the listener
            // without a null check.
            if (mItemClickListener != null) {
                itemView.setOnClickListener(this);
            } else {
                itemView.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles membership, then rebinds this position so the button's selected state is
            // read again from DataManager.
            if (v == btnFavorite) {
                if (DataManager.getInstance().isItemInFavoriteList(origamiItem)) {
                    DataManager.getInstance().removeFromFavorites(origamiItem);
                } else {
                    DataManager.getInstance().addToFavorite(origamiItem);
                }
                notifyItemChanged(getAdapterPosition());
                if (mItemClickListener != null) {
                    mItemClickListener.onFavoriteButtonClick(getAdapterPosition());
                }
            } else if (v == itemView) {
                mItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Ad row; each bind restarts its PushAdsManager icon display.
     */
    public class PushAdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PushAdsManager mPushAdsManager;

        private ImageView imvPushAd;

        public PushAdViewHolder(View itemView) {
            super(itemView);
            imvPushAd = itemView.findViewById(R.id.imv_push_icon);
            // One PushAdsManager per holder, tied to this holder's image view, so a recycled
            // holder reuses it.
            mPushAdsManager = new PushAdsManager(imvPushAd);
        }

        public void bind() {
            mPushAdsManager.startPushIconDisplayer();
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                mItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
