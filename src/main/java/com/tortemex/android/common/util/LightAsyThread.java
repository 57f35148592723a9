/*
 * Runs listener.doInThread() on an AsyncTask background thread as soon as the constructor runs,
 * then passes its result to listener.onUiThread on the main thread.
 */
package com.tortemex.android.common.util;

import android.content.Context;
import android.os.AsyncTask;

public class LightAsyThread {

	private Context context;
	private LightAsyThread.OnThreadListener listener;
	

	/**
	 * Construct this on the main thread with a non-null listener; execution starts immediately.
	 */
	public LightAsyThread(final OnThreadListener listener) {
		this.context = context;
		this.listener = listener;

		new AsyncTask<String, Integer, Object>() {

			@Override
			protected Object doInBackground(String... params) {

				return listener.doInThread();

			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				listener.onUiThread(result);
			}
		}.execute();
	}

	public interface OnThreadListener {

		Object doInThread();

		void onUiThread(Object obj);

	}
}
