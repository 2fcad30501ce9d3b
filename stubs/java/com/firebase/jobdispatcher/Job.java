// Stand-in for Firebase JobDispatcher's Job: a service class and a tag; not the real library.
package com.firebase.jobdispatcher;

public class Job {

    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    final Class<? extends JobService> service;
    final String tag;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
    }

    public static class Builder {

        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Unlike the library's build, a missing service or tag is not checked.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
