package task;

import android.os.AsyncTask;

/** The editors' background task: work in doInBackground, the rest on the main thread. */
public abstract class BaseAsyncTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
    @Override
    protected void onPostExecute(R result) {
    }
}
