package com.drabezo.www.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 只弱引用目标对象的AsyncTask：目标被回收后不再回调
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends
		AsyncTask<Params, Progress, Result> {

	protected WeakReference<WeakTarget> mTarget;

	public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected final Result doInBackground(Params... params) {
		WeakTarget target = mTarget.get();
		return target == null ? null : doInBackground(target, params);
	}

	@Override
	protected final void onPostExecute(Result result) {
		WeakTarget target = mTarget.get();
		if (target != null)
			onPostExecute(target, result);
	}

	protected abstract Result doInBackground(WeakTarget target, Params... params);

	protected void onPostExecute(WeakTarget target, Result result) {
	}
}
