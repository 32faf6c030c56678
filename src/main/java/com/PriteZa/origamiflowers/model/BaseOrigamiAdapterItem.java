/*
 * Base type for rows in an item list, where each row is either an ad slot or an origami item.
 * Subclasses pass one of the two type constants, and getItemType lets an adapter pick the matching
 * view.
 */
package com.PriteZa.origamiflowers.model;

import java.io.Serializable;

public class BaseOrigamiAdapterItem implements Serializable {

    public static final int ITEM_TYPE_PUSH_AD = 0;
    public static final int ITEM_TYPE_ORIGAMI_ITEM = 1;
    protected int itemType;

    public BaseOrigamiAdapterItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
