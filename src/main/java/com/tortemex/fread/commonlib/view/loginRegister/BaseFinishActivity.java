/*
 * Base activity that registers each instance in a static map when it is created and removes it
 * when it is destroyed, so any subclass can call finishAll to close every registered activity at
 * once. Entries are keyed by the activity's toString and held through soft references, so an
 * activity that has already been collected is simply skipped.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.app.Activity;
import android.os.Bundle;

import com.melrevia.common.view.base.BaseFragmentActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：BaseFinishActivity
 */
public abstract class BaseFinishActivity extends BaseFragmentActivity {

    /**
     * 保存Activity的引用，便于关闭操作
     */
    private static final HashMap<String, SoftReference<Activity>> activities = new HashMap<>();


    /**
     * 功能描述：退出所有Activities
     */
    protected void finishAll() {
        for (Map.Entry<String, SoftReference<Activity>> entry : activities.entrySet()) {
            final SoftReference<Activity> value = entry.getValue();
            Activity activity = value.get();
            if (activity != null) {
                activity.finish();
            }
        }
        // finish only requests closing, so each activity's onDestroy runs later and removes a key
        // that this clear has already dropped.
        activities.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.put(toString(), new SoftReference<>(BaseFinishActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(toString());
    }

}
