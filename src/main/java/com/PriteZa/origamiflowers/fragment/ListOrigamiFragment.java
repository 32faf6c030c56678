/*
 * Shows origami items in a RecyclerView, either every item or only favorites depending on the list
 * type passed to newInstance, with a search box and a list or grid layout. onCreateView builds
 * mAllOrigamiItems from DataManager, may put a push-ad row at the top, and hands the list to
 * OrigamiAdapter. Searching swaps the adapter's data to mFilteredOrigamiItems, and clearing the
 * search swaps it back. Two broadcast receivers keep the view current: one applies favorite
 * changes to the adapter's list, the other switches between list and grid mode and stores the
 * choice. Both are registered in onCreateView and unregistered in onDestroyView.
 */
package com.PriteZa.origamiflowers.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PriteZa.origamiflowers.R;
import com.PriteZa.origamiflowers.activity.ViewerActivity;
import com.PriteZa.origamiflowers.adapter.OrigamiAdapter;
import com.PriteZa.origamiflowers.helper.AppUtils;
import com.PriteZa.origamiflowers.helper.Constants;
import com.PriteZa.origamiflowers.helper.SharedPreferenceUtil;
import com.PriteZa.origamiflowers.manager.DataManager;
import com.PriteZa.origamiflowers.manager.SettingManager;
import com.PriteZa.origamiflowers.model.BaseOrigamiAdapterItem;
import com.PriteZa.origamiflowers.model.OrigamiAdapterItem;
import com.PriteZa.origamiflowers.model.OrigamiItem;
import com.PriteZa.origamiflowers.model.PushAdAdapterItem;
import com.PriteZa.origamiflowers.view.EditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ListOrigamiFragment extends Fragment implements
        OrigamiAdapter.ItemClickListener, View.OnClickListener {
    /**
     * Values for mListType. TYPE_LIST_ALL_ITEM shares the value 0 with TYPE_LIST, but the two
     * pairs are only ever compared against different fields.
     */
    public static final int TYPE_LIST_ALL_ITEM = 0;
    public static final int TYPE_LIST_FAVORITE = 1;
    /**
     * Values for mDisplayType. The same values are read from and written to shared preferences
     * under Constants.KEY_DISPLAY_TYPE and carried in display-type broadcasts.
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_GRID = 1;
    private static final String KEY_LIST_TYPE = "key_list_type";
    private View mCancelButton;
    private EditText mSearchEditText;
    private RecyclerView mRecyclerView;
    private OrigamiAdapter mOrigamiAdapter;
    /**
     * Unfiltered rows for this list type; at any time the adapter shows either this list or
     * mFilteredOrigamiItems.
     */
    private List<BaseOrigamiAdapterItem> mAllOrigamiItems;
    /**
     * Overwritten from the arguments in onCreate.
     */
    private int mListType = TYPE_LIST_ALL_ITEM;
    /**
     * Replaced in onCreateView by the stored preference and later by DisplayTypeChangedReceiver;
     * the span lookup reads it on every layout pass.
     */
    private int mDisplayType = TYPE_LIST;
    /**
     * Reused between searches: onSearch clears and refills it instead of allocating a new list.
     */
    private List<BaseOrigamiAdapterItem> mFilteredOrigamiItems = new ArrayList<>();
    private DisplayTypeChangedReceiver displayTypeChangedReceiver;
    private FavoriteChangedReceiver favoriteChangedReceiver;
    private SettingManager mSettingManager;

    /**
     * Stores the list type in the fragment arguments so it survives re-creation; onCreate reads it
     * back from there, so instances should be built here.
     */
    public static ListOrigamiFragment newInstance(int listType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LIST_TYPE, listType);
        ListOrigamiFragment listOrigamiFragment = new ListOrigamiFragment();
        listOrigamiFragment.setArguments(bundle);
        return listOrigamiFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListType = getArguments().getInt(KEY_LIST_TYPE);
        mSettingManager = SettingManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_list,
                container,
                false);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mSearchEditText = rootView.findViewById(R.id.edt_search);
        mCancelButton = rootView.findViewById(R.id.btn_cancel);
        // Two spans per row: a grid item takes one span, so two sit side by side, while a
        // full-width row takes both.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example in grid mode: the push-ad row at position 0 returns 2 and fills its row,
                // then positions 1 and 2 return 1 each and share the next row.
                int viewType = mOrigamiAdapter.getItemViewType(position);
                // Push-ad rows and every item outside grid mode take the full row
                if (viewType == BaseOrigamiAdapterItem.ITEM_TYPE_PUSH_AD || mDisplayType != TYPE_GRID) {
                    return 2;
                }
                return 1;
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);
        // Grid is the default when no preference has been saved yet; DisplayTypeChangedReceiver
        // writes this key.
        mDisplayType = SharedPreferenceUtil.getInt(getContext(), Constants.KEY_DISPLAY_TYPE, TYPE_GRID);
        mAllOrigamiItems = new ArrayList<>();
        // The adapter indexes rows by position, so the HashSet is copied into a list; rows follow
        // the set's iteration order, which the set does not define.
        HashSet<OrigamiItem> items = DataManager.getInstance().getAllItems();
        for (OrigamiItem origamiItem : items) {
            // All-items mode keeps every item, and favorites mode keeps only items DataManager
            // currently lists as favorites. Any other list type value yields an empty list.
            if (mListType == TYPE_LIST_ALL_ITEM
                    || (mListType == TYPE_LIST_FAVORITE
                    && DataManager.getInstance().isItemInFavoriteList (origamiItem))) {
                mAllOrigamiItems.add(new OrigamiAdapterItem(origamiItem));
            }
        }

        // The push-ad row goes first and only in the all-items list; onSearch keeps non-origami
        // rows like this one in every filtered result.
        if (mListType == TYPE_LIST_ALL_ITEM && mSettingManager != null && mSettingManager.canShowPushIcon(getContext())) {
            mAllOrigamiItems.add(0, new PushAdAdapterItem());
        }

        mOrigamiAdapter = new OrigamiAdapter(mAllOrigamiItems);
        mOrigamiAdapter.setItemClickListener(this);
        mOrigamiAdapter.setDisplayType(mDisplayType);
        mRecyclerView.setAdapter(mOrigamiAdapter);
        setRecyclerViewPadding();
        // Filtering runs only on the keyboard's search action, not on each keystroke; returning
        // true consumes that action.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch();
                    handled = true;
                }
                return handled;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Empty text hides the cancel button and centers the field at its own width; any
                // text shows the button and stretches the field to full width, left-aligned.
                mCancelButton.setVisibility(s.length() == 0
                        ? View.INVISIBLE : View.VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        mSearchEditText.getLayoutParams();
                params.gravity = s.length() == 0 ? Gravity.CENTER : Gravity.LEFT;
                params.width = s.length() == 0
                        ? ViewGroup.LayoutParams.WRAP_CONTENT :
                        ViewGroup.LayoutParams.MATCH_PARENT;
                // The changed layout params take effect only after a new layout pass, so one is
                // requested on the next message-loop turn rather than inside the text callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mSearchEditText.requestLayout();
                    }
                });
                // Emptying the box restores the full list at once, while non-empty text waits for
                // the search action.
                if (s.length() == 0) {
                    mOrigamiAdapter.setData(mAllOrigamiItems);
                    mOrigamiAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCancelButton.setOnClickListener(this);
        favoriteChangedReceiver = new FavoriteChangedReceiver();
        displayTypeChangedReceiver = new DisplayTypeChangedReceiver();

        // Both receivers are unregistered in onDestroyView. The action strings must match the
        // senders in onFavoriteButtonClick and PreviewFragment.
        getActivity().registerReceiver(favoriteChangedReceiver,
                                       new IntentFilter(
                                               "com.PriteZa.origami.FAVORITE_CHANGED"
                                       )
        );
        getActivity().registerReceiver(displayTypeChangedReceiver,
                                       new IntentFilter(
                                               "com.PriteZa.origami.DISPLAY_TYPE_CHANGED"
                                       )
        );
        return rootView;
    }

    private void setRecyclerViewPadding() {
        if (mDisplayType == TYPE_LIST) {
            AppUtils.removePadding(mRecyclerView);
        } else {
            AppUtils.removePadding(mRecyclerView);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the two registrations in onCreateView, so each created view registers and
        // unregisters each receiver once.
        getActivity().unregisterReceiver(favoriteChangedReceiver);
        getActivity().unregisterReceiver(displayTypeChangedReceiver);
        super.onDestroyView();
    }

    /**
     * Case-insensitive substring match on item names: for example, the key "ro" keeps "Rose" and
     * drops "Lily". Rows that are not OrigamiAdapterItem, such as the push-ad row, are always
     * kept, and an empty key shows mAllOrigamiItems again.
     */
    public void onSearch() {
        String searchKey = mSearchEditText.getText().toString();
        if (!searchKey.isEmpty()) {
            mFilteredOrigamiItems.clear();
            for (BaseOrigamiAdapterItem item : mAllOrigamiItems) {
                if (item instanceof OrigamiAdapterItem) {
                    if (((OrigamiAdapterItem) item).getOrigamiItem().getName()
                            .toLowerCase().contains(searchKey.toLowerCase())) {
                        mFilteredOrigamiItems.add(item);
                    }
                } else {
                    mFilteredOrigamiItems.add(item);
                }
            }
            mOrigamiAdapter.setData(mFilteredOrigamiItems);
        } else {
            mOrigamiAdapter.setData(mAllOrigamiItems);
        }

        // Both branches replace the whole data set, so a full refresh follows either way.
        mOrigamiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Positions index the adapter's current data, which during a search is the filtered list,
        // so the clicked row's own item is passed on.
        Intent intent = new Intent(getContext(), ViewerActivity.class);
        intent.putExtra(Constants.ORIGAMI_ITEM,
                mOrigamiAdapter.getData().get(position)
        );
        startActivity(intent);
    }

    @Override
    public void onFavoriteButtonClick(int position) {
        // Does not change DataManager here. It only sends the broadcast that
        // FavoriteChangedReceiver, among others, receives.
        Intent intent = new Intent(
                "com.PriteZa.origami.FAVORITE_CHANGED"
        );
        // The item travels as a Serializable extra, and FavoriteChangedReceiver casts it back to
        // OrigamiAdapterItem.
        intent.putExtra(Constants.ORIGAMI_ITEM,
                mOrigamiAdapter.getData().get(position)
        );
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires onTextChanged, which hides this button and restores the full
        // list; onSearch then sets the same full list again because the key is empty.
        if (v == mCancelButton) {
            mSearchEditText.setText("");
            mSearchEditText.clearFocus();
            // Hides the soft keyboard that the search field opened.
            InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE
            );
            imm.hideSoftInputFromWindow(
                    mSearchEditText.getWindowToken(),
                    0
            );
            onSearch();
        }
    }

    /**
     * Applies one favorite change to the adapter's current list in place. List.contains and
     * indexOf match the item through OrigamiAdapterItem's equals, not by identity.
     */
    public class FavoriteChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(Constants.ORIGAMI_ITEM)) {
                OrigamiAdapterItem adapterItem = (OrigamiAdapterItem)
                                                 intent.getSerializableExtra(
                                                         Constants.ORIGAMI_ITEM
                                                 );
                if (mOrigamiAdapter.getData().contains(adapterItem)) {
                    // In the all-items list the row stays where it is and is only rebound, so it
                    // redraws its favorite state.
                    if (mListType == TYPE_LIST_ALL_ITEM) {
                        mOrigamiAdapter.notifyItemChanged(
                                mOrigamiAdapter.getData()
                                        .indexOf(adapterItem)
                        );
                    } else {
                        // In the favorites list, a row that is present is treated as no longer a
                        // favorite. The index is read before removal so that notifyItemRemoved
                        // gets the old position.
                        int index = mOrigamiAdapter.getData().indexOf(adapterItem);
                        mOrigamiAdapter.getData().remove(adapterItem);
                        mOrigamiAdapter.notifyItemRemoved(index);
                    }
                } else if (DataManager.getInstance().isItemInFavoriteList(adapterItem.getOrigamiItem())) {
                    mOrigamiAdapter.getData().add(0, adapterItem);
                    mOrigamiAdapter.notifyItemInserted(0);
                }
                // While a search shows the filtered copy, the full favorites list follows too.
                if (mListType == TYPE_LIST_FAVORITE && mOrigamiAdapter.getData() != mAllOrigamiItems) {
                    // Removing first, then re-adding only if the item is still a favorite, avoids
                    // a duplicate entry and places a kept favorite at index 0.
                    mAllOrigamiItems.remove(adapterItem);
                    if (DataManager.getInstance().isItemInFavoriteList(adapterItem.getOrigamiItem())) {
                        mAllOrigamiItems.add(0, adapterItem);
                    }
                }
            }
        }
    }

    public class DisplayTypeChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to TYPE_LIST when the broadcast carries no display type.
            mDisplayType = intent.getIntExtra(
                    Constants.KEY_DISPLAY_TYPE,
                    TYPE_LIST
            );
            mOrigamiAdapter.setDisplayType(mDisplayType);
            // Detaching and reattaching the same adapter makes the RecyclerView bind every row
            // again under the new display type.
            mRecyclerView.setAdapter(null);
            mRecyclerView.setAdapter(mOrigamiAdapter);
            setRecyclerViewPadding();
            // Stored so that the next onCreateView, in this or any list fragment, starts in the
            // same mode.
            SharedPreferenceUtil.putValue(
                    getContext(),
                    Constants.KEY_DISPLAY_TYPE,
                    mDisplayType
            );
        }
    }
}
