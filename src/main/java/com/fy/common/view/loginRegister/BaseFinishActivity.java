/*
 * Base activity that keeps a process-wide map of live instances, keyed by toString and held
 * through soft references. The map is filled in onCreate and emptied in onDestroy, so
 * finishAllActivities can finish every registered screen at once.
 */
package com.fy.common.view.loginRegister;

import android.app.Activity;
import android.os.Bundle;

import com.melrevia.common.view.base.BaseFragmentActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFinishActivity extends BaseFragmentActivity {
	
	/** 保存Activity列表引用 **/
	private static final HashMap<String, SoftReference<Activity>> activities = new HashMap<String, SoftReference<Activity>>();

	/**
	 * 结束已记录的所有Activity
	 */
	protected void finishAllActivities() {
		for (Map.Entry<String, SoftReference<Activity>> activitie : activities.entrySet()) {
			// The soft reference may already be cleared; such entries are skipped.
			Activity activity = activitie.getValue().get();
			if (activity != null) {
				activity.finish();
			}
		}

		activities.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.put(toString(), new SoftReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(toString());
	}
}
