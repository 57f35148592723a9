/*
 * Process-wide holder for exit-related gift data and the dialogs built from it. setActivity keeps
 * a weak reference to the screen and starts a gift-info request. When that request reports a
 * non-zero new-scroll count, the new-scroll dialog follows at once. showExitDialog later reads the
 * same stored info to decide whether an exit prompt replaces the default exit, and setGiftInfo can
 * replace that info directly.
 */
package com.tortemex.android.view.m;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.utils.DateUtils;
import com.tortemex.android.model.ExitGiftInfo;
import com.tortemex.android.task.ExitGiftInfoTask;
import com.tortemex.android.view.NewScrollDialog;
import com.tortemex.fread.bookstore.view.gift.GiftDialog;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.lang.ref.WeakReference;

/**
 * 管理退出弹窗、新卷弹窗和赠送卷弹窗的显示
 */
public class ExitGiftManager {
    /**
     * Weak so the singleton does not keep a finished activity alive; each use checks for a cleared
     * reference first.
     */
    private WeakReference<AppCompatActivity> activityRef;
    private ExitGiftInfo giftInfo;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ExitGiftManager instance;
    
    
    private ExitGiftManager() {
    }
    
    public static ExitGiftManager getInstance() {
        if (instance == null) {
            synchronized (ExitGiftManager.class) {
                if (instance == null) {
                    instance = new ExitGiftManager();
                }
            }
        }
        return instance;
    }

    private void requestGiftInfo() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // A failed request goes to onMessage, which does nothing, so any earlier giftInfo stays in
        // place.
        ExitGiftInfoTask giftTask = new ExitGiftInfoTask(activityRef.get(), new ResultCallback() {

            // 获取成功
            @Override
            public void onResult(Object result) {
                // Overwritten even with null, which then stops both dialogs until new info is
                // stored.
                giftInfo = (ExitGiftInfo) result;
                if (giftInfo != null) {
                    if (giftInfo.getNewScrolls() != 0) {
                        showNewScrollDialog();
                    }
                }
            }

            // 获取失败
            @Override
            public void onMessage(String msg) {

            }
        });
    }


    private void grantGiftScrolls() {
        // Once-a-day guard: it returns when the stored value is "1" or equals today's date from
        // DateUtils; an empty value lets it through.
        String date = PreferenceUtils.getString("fy_gift_key");
        if ((!TextUtils.isEmpty(date))
                && ((!TextUtils.isEmpty(date) && date.equals("1")) ||
                (date.equals(DateUtils.getCurrentDate())))) {
            return;
        }
        // Requires giftInfo to be set. Today's date and the count are stored before the activity
        // check, so the day counts as used even when no dialog can be built.
        String giftScroll = giftInfo.getGiftScrolls() + "";
        if (TextUtils.isEmpty(giftScroll)) {
            return;

        } else {
            PreferenceUtils.putString("fy_gift_key", DateUtils.getCurrentDate());
            PreferenceUtils.putString("fy_gift_scroll_key", giftScroll + "");
        }
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        GiftDialog giftDialog = new GiftDialog(activityRef.get());

    }

    public void showNewScrollDialog() {
        if (null == giftInfo) {
            return;
        }
        if (giftInfo.getNewScrolls() == 0) {
            //不显示
            return;
        }
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        NewScrollDialog dialog1 = new NewScrollDialog(activityRef.get(), giftInfo.getNewScrolls() + "", null);
    }

    public void setActivity(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
        requestGiftInfo();
    }

    /**
     * Returns false when there is no gift info, routing is off or no picture URL is set. Otherwise
     * it returns true, but shows the dialog and logs the statistics event only while the activity
     * is still reachable.
     */
    public boolean showExitDialog() {
        if (giftInfo != null) {
            if (AppConfig.isRouteEnabled()) {
                if (TextUtils.isEmpty(giftInfo.getNewPicUrl())) {
                    return false;
                }
                if (activityRef != null && activityRef.get() != null) {
                    // The message is empty and the callback does nothing, so the dialog's text
                    // line is blank and its dismissal reports nowhere.
                    new ExitDialog(activityRef.get(), "", giftInfo.getNewPicUrl(), new FYBookCallBack() {
                        @Override
                        public void onCallback(Object obj, int resultCode, FYBookCallBack.FYCallbackType type) {
                        }
                    });
                    //统计退出弹窗被显示
                    StatisticsHelper.onEvent(activityRef.get(), "IF_DIALOG_EXIT_DIALOG");
                }
                return true;
            }
        }
        return false;
    }

    public void setGiftInfo(ExitGiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }
}
