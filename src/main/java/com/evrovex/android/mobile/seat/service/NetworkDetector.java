/*
 * Job task whose doRun step does no work when it runs.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.JobTask;

public class NetworkDetector extends JobTask {

    @Override
    protected void doRun() throws Exception {
    }
}
