// Stand-in for Firebase JobDispatcher's Driver: what hands a job to the system; not the real library.
package com.firebase.jobdispatcher;

public interface Driver {

    void schedule(Job job);
}
