package uk.co.fenroren.wednesday.utils;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
