/*
 * List row wrapping one OrigamiItem. Equality and hash code delegate to the wrapped item, so two
 * rows for the same item compare equal; the exact-class check keeps subclasses from matching.
 */
package com.PriteZa.origamiflowers.model;

public class OrigamiAdapterItem extends BaseOrigamiAdapterItem {
    private OrigamiItem mOrigamiItem;

    public OrigamiAdapterItem(OrigamiItem origamiItem) {
        super(ITEM_TYPE_ORIGAMI_ITEM);
        mOrigamiItem = origamiItem;
    }

    public OrigamiItem getOrigamiItem() {
        return mOrigamiItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrigamiAdapterItem that = (OrigamiAdapterItem) o;
        return mOrigamiItem.equals(that.mOrigamiItem);
    }

    @Override
    public int hashCode() {
        return mOrigamiItem.hashCode();
    }
}
