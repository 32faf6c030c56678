/*
 * The shared regular typeface is applied in the inflation constructor, so TypefaceContainer must
 * be initialised before any layout using this view is inflated.
 */
package com.PriteZa.origamiflowers.view;

import android.content.Context;
import android.util.AttributeSet;

import com.PriteZa.origamiflowers.helper.TypefaceContainer;

/**
 * A plain EditText in the app's font.
 */
public class EditText extends android.widget.EditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceContainer.TYPE_FACE_REGULAR);
    }
}
