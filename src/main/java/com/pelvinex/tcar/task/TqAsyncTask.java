package com.pelvinex.tcar.task;

import android.os.AsyncTask;

public abstract class TqAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Written on the background thread and read in onPostExecute. Non-null means onTask failed.
     */
    private Exception exception;

    @Override
    protected void onPreExecute() {
        onBeforeTask();
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Exceptions are caught and kept so they are reported on the UI thread through
        // onTaskError.
        try {
            return onTask(params);
        } catch (Exception e) {
            exception = e;

            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // Exactly one of onTaskError and onAfterTask runs. A null result without an exception
        // still goes to onAfterTask.
        if (hasException()) {
            onTaskError(exception);
        } else {
            onAfterTask(result);
        }
    }

    private boolean hasException() {
        return exception != null;
    }

    public abstract void onBeforeTask();

    /**
     *
     * @param params the params to pass to the the {@link #execute(Object...)}
     *               method
     * @return a result, defined by the subclass of this task
     * @throws Exception if an error occurs during the task
     */
    public abstract Result onTask(Params... params) throws Exception;

    public abstract void onAfterTask(Result result);

    public abstract void onTaskError(Exception e);
}
