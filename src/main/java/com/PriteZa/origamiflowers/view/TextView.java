/*
 * Only the XML inflation constructor exists, so this view is built from layouts and always takes
 * the shared regular typeface.
 */
package com.PriteZa.origamiflowers.view;

import android.content.Context;
import android.util.AttributeSet;

import com.PriteZa.origamiflowers.helper.TypefaceContainer;

/**
 * A plain TextView in the app's font.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceContainer.TYPE_FACE_REGULAR);
    }
}
