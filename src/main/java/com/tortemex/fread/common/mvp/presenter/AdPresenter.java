/*
 * Starts a UserSpaceTask for the attached AdView2 and reports it under one action through
 * PresenterSupport.reportTo. The view is told of the start, then success or error, then the end.
 * wrap turns a UserInfo result into a UserInfoBean before the view sees it, and any other result
 * passes through unchanged. requestUserInfo and loadAd each do nothing but call updateUserInfo.
 */
package com.tortemex.fread.common.mvp.presenter;

import android.app.Activity;

import com.tortemex.fread.account2.UserSpaceTask;
import com.tortemex.fread.common.mvp.view.AdView2;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;

/**
 * Reloads the signed-in user's data (/api/user/space, balance and vouchers) and hands it to the
 * view as "ACTION_POST_UPDATE_USERINFO" with a UserInfoBean.
 */
public class AdPresenter extends PresenterSupport<AdView2> {

    public static final String ACTION_UPDATE_USERINFO = "ACTION_POST_UPDATE_USERINFO";

    public AdPresenter(AdView2 view) {
        super(view);
    }

    public void updateUserInfo(Activity activity) {
        // With a null or finishing activity, reportTo is never called, so the view gets no start
        // or end for this action.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new UserSpaceTask(activity, reportTo(ACTION_UPDATE_USERINFO));
    }

    public void requestUserInfo(Activity activity) {
        updateUserInfo(activity);
    }

    public void loadAd(Activity activity) {
        updateUserInfo(activity);
    }

    @Override
    Object wrap(String action, Object result) {
        if (result instanceof UserInfo) {
            UserInfoBean bean = new UserInfoBean();
            bean.setUserInfo((UserInfo) result);
            return bean;
        }
        return result;
    }
}
