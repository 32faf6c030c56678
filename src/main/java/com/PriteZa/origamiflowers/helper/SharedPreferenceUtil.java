/*
 * Thin static wrappers over the default SharedPreferences. Each call looks the store up again from
 * the given context, and writes use apply, so they are queued without blocking. Int arrays are
 * flattened to one comma-joined string and parsed back.
 */
package com.PriteZa.origamiflowers.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Reads and writes the app's default preferences.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putValue(Context context, String key, int value) {
        // apply updates the in-memory values at once, so a read straight after returns the new
        // value even before the disk write finishes.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Stored as one comma-separated string.
     */
    public static void saveIntArray(Context context, String key, int[] values) {
        StringBuilder builder = new StringBuilder();
        for (int value : values) {
            // A comma goes before every value but the first, so {3, 7, 12} becomes "3,7,12" and an
            // empty array is saved as an empty string.
            if (builder.length() > 0)
                builder.append(',');
            builder.append(value);
        }
        preferences(context).edit().putString(key, builder.toString()).apply();
    }

    /**
     * An empty array when nothing is stored under the key.
     */
    public static int[] getIntArray(Context context, String key) {
        String stored = preferences(context).getString(key, "");
        // A saved empty array also reads back as empty, so it round-trips to a zero-length array.
        if (TextUtils.isEmpty(stored))
            return new int[0];
        String[] parts = stored.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            values[i] = Integer.parseInt(parts[i]);
        return values;
    }
}
