/*
 * Decides from two stored values whether to show a rate-this-app dialog: the rated flag, and the
 * launch count that AppUtils.appLaunchCounter raises. The "later" button stores nothing, so the
 * dialog comes back on every later call until the rate button is pressed.
 */
package com.PriteZa.origamiflowers.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.PriteZa.origamiflowers.R;
import com.PriteZa.origamiflowers.helper.AppUtils;
import com.PriteZa.origamiflowers.helper.Constants;
import com.PriteZa.origamiflowers.helper.SharedPreferenceUtil;

/**
 * Asks for a rating once the app has been launched LAUNCHES_BEFORE_REMINDER times, until the user
 * has rated it.
 */
public class RatingManager {
    private static final int LAUNCHES_BEFORE_REMINDER = 3;
    private static final RatingManager instance = new RatingManager();

    public static RatingManager getInstance() {
        return instance;
    }

    public void showRatingReminderIfNeeded(final Activity activity) {
        // The dialog is skipped when the app is already rated or fewer than three launches are
        // counted. Counts 0, 1 and 2 skip it; a count of 3 shows it.
        if (SharedPreferenceUtil.getBoolean(activity, Constants.KEY_RATED, false)
                || SharedPreferenceUtil.getInt(activity, Constants.KEY_APP_LAUNCH_COUNT, 0) < LAUNCHES_BEFORE_REMINDER)
            return;
        new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light))
                .setMessage(R.string.message_rate)
                .setPositiveButton(R.string.text_button_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before the store opens, so the dialog stops appearing
                        // even if the user leaves the store without rating.
                        SharedPreferenceUtil.putValue(activity, Constants.KEY_RATED, true);
                        AppUtils.openAppStoreLink(activity);
                    }
                })
                .setNegativeButton(R.string.text_button_later, null)
                .show();
    }
}
