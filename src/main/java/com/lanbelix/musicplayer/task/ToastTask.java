package com.lanbelix.musicplayer.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Shows a Toast message to the user
 */
public class ToastTask extends AsyncTask<Void, Void, Integer> {
    private Context context;
    private String message;

    /**
     * Does no background work.
     */
    @Override
    protected Integer doInBackground(Void... unused) {
        return runInBackground(unused);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showToast(result);
    }

    /**
     * Pushes a toast message to the user
     *
     * @param unused We don't use this parameter.
     */
    protected void showToast(Integer unused) {
        // Runs on the main thread through onPostExecute, where a Toast can be shown. Context and
        // message must be set before execute.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        // References are dropped after the toast is shown.
        context = null;
        message = null;
    }

    /**
     * Sets the {@link android.content.Context}
     */
    public ToastTask withContext(Context context){
        this.context = context;

        return this;
    }

    /**
     * Sets the message to push to the screen
     */
    public ToastTask withMessage(String message){
        this.message = message;
        return this;
    }

    /**
     * Nothing to do here.
     */
    protected Integer runInBackground(Void... unused) {
        // There is nothing to compute, and the result is ignored.
        return null;
    }
}
