package com.dorsatro.gameengine;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * The job FirebaseNotificationReceiver schedules for a data message. It has no work beyond being
 * scheduled, so it finishes at once.
 */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d("MyJobService", "onStartJob " + job.getTag());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
