// Stand-in for Firebase JobDispatcher's GooglePlayDriver: starts the job's service with its tag; not the real library.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public void schedule(Job job) {
        context.startService(new Intent(context, job.service).putExtra(Job.EXTRA_TAG, job.tag));
    }
}
