/*
 * Posts a once-a-day reminder notification that opens MainActivity, timed by the date stored under
 * alarm_last_date in the Alarm preferences. Both the broadcast path (onReceive) and JobS call the
 * static checkReminder, so the two triggers share one check and one stored state. Each post writes
 * the new date, which holds off the next post for a full day.
 */
package com.fast.mp3.music.download;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Date;

/**
 * The hourly alarm of MainActivity.setAlarm; JobS runs the same check.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String PREF_NAME = "Alarm";
    private static final String KEY_FIRST_TIME = "alarm_first_time";
    private static final String KEY_LAST_DATE = "alarm_last_date";

    @Override
    public void onReceive(Context context, Intent intent) {
        checkReminder(context);
    }

    /**
     * Posts the reminder when a day or more has passed since the last one (or the first start).
     */
    public static void checkReminder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long now = new Date().getTime();
        // A missing date defaults to now, so the difference is 0 and nothing is posted until some
        // date has been stored. Example: a last post 25 hours ago gives 90,000,000 ms, at least
        // INTERVAL_DAY's 86,400,000, so it posts; one hour ago gives 3,600,000 and returns.
        if (now - prefs.getLong(KEY_LAST_DATE, now) < AlarmManager.INTERVAL_DAY) {
            return;
        }

        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel, so the channel with id "0" is created
            // before the builder refers to it.
            notificationManager.createNotificationChannel(new NotificationChannel("0", "0", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "0");
        } else {
            builder = new Notification.Builder(context);
        }
        Notification n = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_txt))
                .setContentIntent(pendIntent)
                .setAutoCancel(true)
                .build();
        // The fixed id 1 means a new reminder replaces an earlier one that is still shown.
        notificationManager.notify(1, n);

        // The date is written only after a post, so a skipped check never pushes the next reminder
        // further back.
        prefs.edit().putLong(KEY_LAST_DATE, now).putBoolean(KEY_FIRST_TIME, false).apply();
    }
}
