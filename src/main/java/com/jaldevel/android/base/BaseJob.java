/*
 * Abstract Job subclass that passes its Params to the job-queue Job and declares two int values,
 * BACKGROUND 1 and UI 10.
 */
package com.jaldevel.android.base;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public abstract class BaseJob extends Job {

    public static int BACKGROUND = 1;
    public static int UI = 10;

    protected BaseJob(Params params) {
        super(params);
    }


}
