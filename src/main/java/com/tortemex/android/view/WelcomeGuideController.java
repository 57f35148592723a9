/*
 * Runs the welcome guide screen for its activity. setupViews must come first: it registers on the
 * default EventBus, inflates the guide layout from a ViewStub, wires the four buttons, creates the
 * request used by refreshVipNum and starts an endlessly scrolling banner; release undoes the
 * registration and cancels the scroll. Account and phone buttons open login screens, the
 * third-party button fetches a profile through UMShareAPI and hands it to LoginTask, and skip goes
 * straight home. A successful LoginTask callback and a LoginInOutEvent reporting a login both send
 * the activity home.
 */
package com.tortemex.android.view;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.EventNotifier;
import com.melrevia.common.ui.ToastUtils;
import com.tortemex.android.R;
import com.tortemex.android.model.GetNewBieBean;
import com.tortemex.android.request.NewbieRequest;
import com.tortemex.fread.account2.LoginCallback;
import com.tortemex.fread.account2.LoginTask;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.router.UserCenterRouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

public class WelcomeGuideController implements View.OnClickListener {

    private WelcomeActivity activity;
    private NewbieRequest newbieApi;

    WelcomeGuideController(WelcomeActivity activity) {
        this.activity = activity;
    }

    private Animation slideAnimation;

    private void startBannerAnimation() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image's dimensions, without decoding pixels, to learn how wide the banner
        // is.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(activity.getResources(), R.mipmap.welcom_guide_h_image, options);
        int width = options.outWidth;

        ImageView image = (ImageView) activity.findViewById(R.id.h_big_image_view);

        ((RelativeLayout.LayoutParams)image.getLayoutParams()).rightMargin = -(width - CommonUtils.getScreenWidth());

        // Slides left by the overflow less 15dp over 15 seconds, then jumps back and repeats.
        // Example: an image 3000 px wide on a 1080 px screen, with dp(15.0F) giving 45, moves to x
        // = -1875.
        slideAnimation =
                new TranslateAnimation(0, -(width - CommonUtils.getScreenWidth() - CommonUtils.dp(15.0F)), 0, 0);
        slideAnimation.setInterpolator(new LinearInterpolator());//匀速
        slideAnimation.setDuration(15000);//动画时间
        slideAnimation.setRepeatMode(Animation.RESTART);
        slideAnimation.setRepeatCount(Animation.INFINITE);
        image.setAnimation(slideAnimation);

        // setAnimation only attaches the animation; startNow sets its start time to the current
        // moment.
        slideAnimation.startNow();
    }

    private TextView vipNumView;
    private void fetchVipNum() {
        // newbieApi is created in setupViews, so this must not run before it.
        newbieApi.loadWithoutLifecycle(new HttpResultParser<GetNewBieBean>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(GetNewBieBean result) {
                if (null == vipNumView) {
                    return;
                }

                // A null result shows 0; the count comes before the localized suffix, so 1200 is
                // followed by the fy_guide_vip_num text.
                int vipNum = (null == result ? 0 : result.getVipNum());
                vipNumView.setText(vipNum + AppContext.application.getString(R.string.fy_guide_vip_num));
            }

            @Override
            public void onFailure(int code, String errorReason) {
                if (null == vipNumView) {
                    return;
                }
                // On failure the view shows a count of 0; a cancelled request leaves the text as
                // it was.
                vipNumView.setText("0" + AppContext.application.getString(R.string.fy_guide_vip_num));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void loginWithWechat() {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Keys absent from the profile map come back as null and are passed on unchanged.
                String uid = map.get("uid");
                String openid = map.get("openid");
                String name = map.get("name");  //获取微信名称
                String icon = map.get("iconurl"); //拿到微信头像
                // Stores 0 when gender equals "男" and 1 for any other value, including a missing
                // one.
                if("男".equals(map.get("gender"))) {
                    PreferenceUtils.putInt("wx_sex_key", 0);
                } else {
                    PreferenceUtils.putInt("wx_sex_key", 1);
                }
                // Only the profile fields carry data; mobile, password and verify code are passed
                // empty.
                loginThirdParty(3, "", "", "", uid, openid, name, icon);
            }

            // Auth errors and cancellations are ignored, leaving the guide screen unchanged.
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    void release() {
        // Pairs with the register call in setupViews.
        EventBus.getDefault().unregister(this);
        if (null != slideAnimation) {
            slideAnimation.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_account_login:
                UserCenterRouter.openLogin(activity, 2);
                break;
            case R.id.btn_guide_wechat_login:
                loginWithWechat();
                EventStatistics.onEvent(activity, "IF_OPEN_THIRD_LOGIN_CLICK");
                break;
            case R.id.btn_guide_phone_login:
                UserCenterRouter.openLogin(activity, 1);
                break;
            case R.id.btn_guide_skip:
                activity.goToHome();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // Null and logout events are ignored; only a login moves on to home.
        if (null != event && event.isLogin()) {
            activity.goToHome();
        }
    }

    public void refreshVipNum() {
        fetchVipNum();
    }

    void setupViews() {
        EventBus.getDefault().register(this);
        ViewStub guideUserStyle = (ViewStub) activity.findViewById(R.id.wel_guid_layout);
        guideUserStyle.inflate();
        activity.findViewById(R.id.btn_guide_wechat_login).setOnClickListener(this);
        activity.findViewById(R.id.btn_guide_account_login).setOnClickListener(this);
        activity.findViewById(R.id.btn_guide_phone_login).setOnClickListener(this);
        activity.findViewById(R.id.btn_guide_skip).setOnClickListener(this);
        vipNumView = activity.findViewById(R.id.tv_vip_num);
        newbieApi = new NewbieRequest();
        startBannerAnimation();
    }

    private void loginThirdParty(int loginType, String mobile, String pwd, String verifyCode, String uid, String openid, String name, String icon) {
        EventStatistics.onEvent(activity, "IF_OPEN_LOGIN_CLICK");
        new LoginTask(activity, loginType,mobile,pwd,verifyCode, uid, openid, name, icon, new LoginCallback() {
                        @Override
                        public void onResult(Object data) {
                            EventStatistics.onEvent(AppContext.application, "IF_OPEN_LOGIN_SUC_CLICK");
                            EventNotifier.getInstance().post("EVENT_LOGIN");
                            ToastUtils.showSuccess(AppContext.application.getString(R.string.fy_login_success) + "!");
                            // The callback can arrive after the activity is gone, so navigation is
                            // skipped for a destroyed one while statistics, event and toast still
                            // fire.
                            if (null != activity && !activity.isDestroyed()) {
                                activity.goToHome();
                            }
                        }

                        @Override
                        public void onVerifyRequired(String message) {
                            // Each non-success outcome only shows its message as an error toast
                            // and stays on the guide screen.
                            ToastUtils.showError(message);
                        }

                        @Override
                        public void onLoginBlocked(String message) {
                            ToastUtils.showError(message);
                        }

                        @Override
                        public void onMessage(String message) {
                            ToastUtils.showError(message);
                        }
                    });

    }
}
