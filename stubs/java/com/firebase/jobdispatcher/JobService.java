// Stand-in for Firebase JobDispatcher's JobService: started with a job's tag, runs onStartJob; not the real library.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobParameters job = new JobParameters(intent.getStringExtra(Job.EXTRA_TAG));
        Log.d("JobDispatcher", "start tag=" + job.getTag());
        // false: no work left, the job is finished at once
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    private void jobFinished(JobParameters job, boolean needsReschedule) {
        Log.d("JobDispatcher", "finished tag=" + job.getTag() + " reschedule=" + needsReschedule);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
