package com.dorsalia.fsci.medialibraryimage.mediachooser.async;

import android.os.AsyncTask;

/**
 * The base of the thumbnail loaders, run with executeOnExecutor(THREAD_POOL_EXECUTOR, path).
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
