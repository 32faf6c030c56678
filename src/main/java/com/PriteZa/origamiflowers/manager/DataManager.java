/*
 * Process-wide store of origami items and the user's favorites. init must run before getInstance,
 * which otherwise returns null. Construction parses data.json into the item set, attaches each
 * item's steps from its asset folder, and rebuilds the favorites from ids kept in shared
 * preferences. Every add or remove of a favorite writes the full id list back at once.
 */
package com.PriteZa.origamiflowers.manager;

import android.content.Context;

import com.PriteZa.origamiflowers.helper.Constants;
import com.PriteZa.origamiflowers.helper.DataReaderHelper;
import com.PriteZa.origamiflowers.helper.SharedPreferenceUtil;
import com.PriteZa.origamiflowers.model.OrigamiItem;
import com.PriteZa.origamiflowers.model.Step;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DataManager {
    private Context context;
    private HashSet<OrigamiItem> allItems;
    private HashSet<OrigamiItem> favorites;
    private static Gson gson;
    private static DataManager instance;

    public static void init(Context context) {
        gson = new Gson();
        instance = new DataManager(context);
    }

    public static DataManager getInstance() {
        return instance;
    }

    private DataManager(Context context) {
        this.context = context;
        allItems = new HashSet<>();
        initData();
    }

    private void initData() {
        String jsonData = DataReaderHelper.readFromAsset(context, "data.json");

        Type type = new TypeToken<List<OrigamiItem>>() {
        }.getType();
        // Items that are equal under OrigamiItem's equals and hashCode are kept once, because they
        // go into a HashSet.
        List<OrigamiItem> items = gson.fromJson(jsonData, type);
        allItems.addAll(items);

        prepareData();
        favorites = getFavoriteItems();
    }

    private void prepareData() {
        for (OrigamiItem item : allItems) {
            List<Step> steps = new ArrayList<>();
            String basePath = item.getPath() + "/%d.gif";
            String guidePath = item.getPath() + "/guide.txt";
            List<String> guides = DataReaderHelper.readFromAssetAsList(context, guidePath);

            Step step;
            for (int i = 0; i < item.getStep() - 1; i++) {
                step = new Step(guides.get(i), String.format(basePath, i + 1));
                steps.add(step);
            }
            // The final step uses the last guide line and image 0
            step = new Step(guides.get(guides.size() - 1), String.format(basePath, 0));
            steps.add(step);
            item.setSteps(steps);
        }
    }

    public void addToFavorite(OrigamiItem item) {
        favorites.add(item);
        saveFavoriteList();
    }

    public void removeFromFavorites(OrigamiItem item) {
        favorites.remove(item);
        saveFavoriteList();
    }

    public boolean isItemInFavoriteList(OrigamiItem item) {
        return favorites.contains(item);
    }

    /**
     * Copies the ids in the set's iteration order, so the stored order is not meaningful; the
     * whole array replaces the previous value.
     */
    private void saveFavoriteList() {
        Iterator<OrigamiItem> iterator = favorites.iterator();
        int[] ids = new int[favorites.size()];
        for (int i = 0; i < favorites.size(); i++)
            ids[i] = iterator.next().getId();
        SharedPreferenceUtil.saveIntArray(context, Constants.KEY_FAVORITE_IDS, ids);
    }

    public HashSet<OrigamiItem> getAllItems() {
        return allItems;
    }

    /**
     * Keeps an item when its id appears in the saved array and stops scanning after the first
     * match. Saved ids that match no loaded item are dropped.
     */
    private HashSet<OrigamiItem> getFavoriteItems() {
        int[] favoriteIds = SharedPreferenceUtil.getIntArray(context, Constants.KEY_FAVORITE_IDS);
        HashSet<OrigamiItem> favoriteItems = new HashSet<>();
        for (OrigamiItem item : allItems)
            for (int id : favoriteIds)
                if (id == item.getId()) {
                    favoriteItems.add(item);
                    break;
                }
        return favoriteItems;
    }

    /**
     * Returns the live set itself, so callers see later additions and removals.
     */
    public HashSet<OrigamiItem> getFavorites() {
        return favorites;
    }
}
