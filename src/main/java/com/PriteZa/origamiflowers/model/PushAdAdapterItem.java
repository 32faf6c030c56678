/*
 * Ad-slot row that carries no data; it keeps identity equality.
 */
package com.PriteZa.origamiflowers.model;

public class PushAdAdapterItem extends BaseOrigamiAdapterItem {

    public PushAdAdapterItem() {
        super(ITEM_TYPE_PUSH_AD);
    }
}
