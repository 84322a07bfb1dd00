/*
 * Makes doInBackground final and forwards it to the abstract doInbackground, which subclasses
 * implement instead; the two names differ only in letter case.
 */
package com.privaria.beauty.jvcr.utils;

import android.os.AsyncTask;

/**
 * AsyncTask whose background step is named doInbackground.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected abstract Result doInbackground(Params... params);

	@Override
	protected final Result doInBackground(Params... params) {
		return doInbackground(params);
	}
}
