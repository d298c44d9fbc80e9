/*
 * Runs an AsyncTask with its parameters, picking the executor by API level.
 */
package com.lanbelix.musicplayer.data;

import android.os.AsyncTask;
import android.os.Build;

/**
 * Starts AsyncTasks. From Honeycomb on they run on the thread pool, so one task does not wait for
 * another.
 */
public class TaskRunner {

    /**
     * Must be called on the main thread, like AsyncTask.execute.
     */
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        // From Honeycomb on, a plain execute runs tasks one at a time on a shared serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }
}
