/*
 * Keeps one shared copy of the exit gift info and the activity it belongs to. attachActivity
 * stores the activity and starts a request. The result replaces giftInfo and, if the asking
 * activity is still alive and the new scroll count is not zero, shows that count in a
 * GiftSuccessDialog. showExitPicDialog reads the same cached info later to show its picture in an
 * ExitDialog.
 */
package com.tortemex.android.view;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.helper.ExitGiftRequest;
import com.tortemex.android.model.ExitGiftInfo;
import com.tortemex.fread.bookstore.view.gift.GiftDialog;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.framework.utils.PreferenceUtils;

/**
 * 退出时的礼包信息管理类
 */

public class ExitGiftManager {
    private static volatile ExitGiftManager instance;

    private ExitGiftInfo giftInfo;

    private AppCompatActivity activity;

    private ExitGiftManager() {
    }

    /**
     * The outer check skips the lock once the instance is built; the inner one stops two threads
     * that both saw null from each creating an instance.
     */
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
        // The activity is copied so the result can be checked against the one that asked, even if
        // attachActivity replaced the field in the meantime.
        final AppCompatActivity requester = activity;
        new ExitGiftRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                giftInfo = (ExitGiftInfo) result;
                if (requester == null || requester.isFinishing() || requester.isDestroyed()) {
                    // The field is cleared only if it still holds that finished activity, so a
                    // newer one is kept.
                    if (activity == requester) {
                        activity = null;
                    }
                    return;
                }
                if (giftInfo != null && giftInfo.getNewScrolls() != 0) {
                    showNewScrollsDialog();
                }
            }

            @Override
            public void onMessage(String text) {

            }
        });
    }

    private void grantGiftScrolls() {
        String giftKey = PreferenceUtils.getString("fy_gift_key");
        // Passes when the stored key is empty, or is neither "1" nor today's date key; a key from
        // an earlier day passes, while today's key blocks.
        if (TextUtils.isEmpty(giftKey) ||
                (!TextUtils.isEmpty(giftKey) && !giftKey.equals("1") && !giftKey.equals(CommonUtils.getDateKey()))) {
            String froScrolls = "";
            froScrolls += giftInfo.getGiftScrolls();
            if (!TextUtils.isEmpty(froScrolls)) {
                PreferenceUtils.put("fy_gift_key", CommonUtils.getDateKey());
                PreferenceUtils.put("fy_gift_scroll_key", froScrolls + "");
                GiftDialog dialog = new GiftDialog(activity);
            }
        }
    }

    /**
     * 新增阅币不为0时，提示用户获得的阅币
     */
    public void showNewScrollsDialog() {
        if (giftInfo != null) {
            if (giftInfo.getNewScrolls() == 0) {
                return;
            }

            GiftSuccessDialog dialog = new GiftSuccessDialog(activity, "" + giftInfo.getNewScrolls(), null);

        }
    }

    public void attachActivity(AppCompatActivity activity) {
        this.activity = activity;
        this.requestGiftInfo();
    }

    /**
     * Returns true only when a dialog was shown, which needs cached info, the route enabled and a
     * non-empty picture URL.
     */
    public boolean showExitPicDialog() {
        if(giftInfo != null && AppConfig.isRouteEnabled()) {
            if (TextUtils.isEmpty(giftInfo.getNewPicUrl())) {
                return false;
            }
            ExitDialog dialog = new ExitDialog(activity, "", giftInfo.getNewPicUrl(), new FYBookCallBack() {
                @Override
                public void onCallback(Object t, int status, FYCallbackType type) {

                }
            });
            return true;
        }
        return false;
    }

    public void setGiftInfo(ExitGiftInfo info){
        this.giftInfo = info;
    }
}
