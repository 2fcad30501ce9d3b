// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher; not the real library.
package com.firebase.jobdispatcher;

import android.util.Log;

public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Unlike the library, no validation and no result code.
     */
    public void schedule(Job job) {
        Log.d("JobDispatcher", "schedule tag=" + job.tag + " service=" + job.service.getName());
        driver.schedule(job);
    }
}
