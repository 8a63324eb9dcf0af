/*
 * Checks reminder scheduling under Robolectric. The first test expects one persisted job with id 1
 * for JobS, repeating every 3,600,000 ms (an hour), and expects a second start to leave that same
 * pending job in place. The second drives JobS and then AlarmReceiver with prepared Alarm
 * preferences, showing that a reminder appears only when the stored date is at least a day old.
 */
package com.fast.mp3.music.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobTest {

    @Test
    public void startSchedulesTheHourlyJobOnce() throws Exception {
        Host.startMain();
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(1, jobs.get(0).getId());
        assertEquals(JobS.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(3600000, jobs.get(0).getIntervalMillis());
        assertTrue(jobs.get(0).isPersisted());

        Host.startMain();
        // assertSame requires the very same JobInfo object, so starting again must not replace the
        // pending job.
        assertSame(jobs.get(0), scheduler.getAllPendingJobs().get(0));
    }

    @Test
    public void runPostsReminderOnlyWhenADayHasPassed() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences alarm = app.getSharedPreferences("Alarm", 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // One hour before now, well under the one-day gap, so the first run must post nothing and
        // leave the date as it was.
        long fresh = System.currentTimeMillis() - 60 * 60 * 1000;
        alarm.edit().putLong("alarm_last_date", fresh).putBoolean("alarm_first_time", true).commit();

        Robolectric.setupService(JobS.class).onStartJob(null);
        assertEquals(0, notifications.size());
        assertEquals(fresh, alarm.getLong("alarm_last_date", 0));

        // Moving the date back another 86,400,000 ms makes it 25 hours old, past the day limit.
        alarm.edit().putLong("alarm_last_date", fresh - 24 * 60 * 60 * 1000).commit();
        assertFalse(Robolectric.setupService(JobS.class).onStartJob(null));
        assertEquals(1, notifications.size());
        assertEquals(MainActivity.class.getName(), shadowOf(notifications.getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        // After the post, the stored date becomes the current time, later than the prepared one,
        // and the first-time flag is cleared.
        assertTrue(alarm.getLong("alarm_last_date", 0) > fresh);
        assertFalse(alarm.getBoolean("alarm_first_time", true));

        // Clearing the notifications first lets the count of one show that the receiver path
        // posted on its own.
        manager.cancelAll();
        alarm.edit().putLong("alarm_last_date", fresh - 24 * 60 * 60 * 1000).commit();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertEquals(1, notifications.size());
    }
}
