/*
 * scheduleNewAlarm and cancelScheduledAlarm each build a fresh broadcast PendingIntent with the
 * same request code and target. The system treats such pending intents as equal, which is how the
 * cancel finds the alarm the schedule set. The receiver is a static nested class so the system can
 * create it by class name, and it builds the channel and the notification from scratch on each
 * delivery.
 */
package com.PriteZa.origamiflowers.manager;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.PriteZa.origamiflowers.R;
import com.PriteZa.origamiflowers.activity.MainActivity;

/**
 * One come-back alarm: set when the main screen is left, cancelled when it comes back. When it
 * fires, ReminderReceiver posts a notification that opens the app.
 */
public class AppNotificationManager {
    private static final long REMINDER_DELAY = AlarmManager.INTERVAL_DAY;
    private static final String CHANNEL_ID = "reminder";
    private static final int NOTIFICATION_ID = 1;
    /**
     * FLAG_UPDATE_CURRENT reuses a matching pending intent instead of adding another one, and
     * FLAG_IMMUTABLE stops holders from changing its intent.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    public static void scheduleNewAlarm(Context context) {
        // set replaces any alarm already registered for an equal PendingIntent, so repeated calls
        // keep one reminder, due a day after the latest call.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + REMINDER_DELAY, reminderIntent(context));
    }

    public static void cancelScheduledAlarm(Context context) {
        alarmManager(context).cancel(reminderIntent(context));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent reminderIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class), FLAGS);
    }

    public static class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26 on. Creating one that already exists just updates
            // it, so repeating this on every delivery adds nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), FLAGS);
            // The fixed id means a new reminder replaces any that is still showing, and
            // auto-cancel removes the notification once it is tapped.
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.message_reminder))
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
