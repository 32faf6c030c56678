/*
 * Holds typefaces in static fields so views can share them after init loads the font asset once.
 * init only assigns TYPE_FACE_REGULAR; TYPE_FACE_BOLD stays null unless other code sets it.
 */
package com.PriteZa.origamiflowers.helper;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceContainer {
    public static Typeface TYPE_FACE_REGULAR = null;
    public static Typeface TYPE_FACE_BOLD = null;

    public static void init(Context context) {
        TYPE_FACE_REGULAR = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
    }
}
