package com.photo.frame.async;

import android.os.AsyncTask;

/**
 * The app's background task: doInBackground on a worker thread, onPreExecute and onPostExecute on
 * the main thread, with the platform's cancel and status.
 */
public abstract class MyAsyncTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
}
