/*
 * Runs AlarmReceiver's reminder check each time the job fires. Returning false from both callbacks
 * tells the scheduler the work ended synchronously and needs no rerun when stopped.
 */
package com.fast.mp3.music.download;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The hourly job that MainActivity schedules: one reminder check a run.
 */
public class JobS extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        AlarmReceiver.checkReminder(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
