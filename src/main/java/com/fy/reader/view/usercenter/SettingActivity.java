/*
 * Settings screen showing the cache size and routing taps on its rows to cache clearing, feedback,
 * password change, about and logout. initView sets the title and then calls setupViews, which
 * registers this activity as the click listener for the rows, shows the logout row only for a
 * logged-in user and fills the cache size label. onClick dispatches on the view id.
 * clearCacheAndRefresh and setupViews both write cacheSizeTv, which setupViews must assign first.
 */
package com.fy.reader.view.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.dialog.CommonDialog;
import com.fy.common.external.AppSettings;
import com.fy.common.external.EventTracker;
import com.fy.common.external.UserInfoProvider;
import com.fy.common.model.UserInfo;
import com.fy.reader.bookshelf.navigation.BookshelfNavigator;
import com.fy.reader.manager.CacheManager;
import com.tortemex.android.R;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Assigned in setupViews and rewritten after a cache clear.
     */
    private TextView cacheSizeTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        TextView textView = (TextView) findViewById(R.id.nva_title);
        textView.setText("设置");
        setupViews();
    }

    /**
     * 初始化view和数据
     */
    private void setupViews() {
        findViewById(R.id.nva_back).setOnClickListener(this);
        findViewById(R.id.setting_catch_btn).setOnClickListener(this);
        findViewById(R.id.setting_feedback_btn).setOnClickListener(this);
        findViewById(R.id.setting_changepsd_btn).setOnClickListener(this);
        findViewById(R.id.setting_about_btn).setOnClickListener(this);
        // The logout row gets a click listener only when logged in; otherwise it is hidden and has
        // no listener.
        if(AppSettings.isLoggedIn()){
            findViewById(R.id.custom_submit_tv_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.custom_submit_tv_btn).setOnClickListener(this);
        }else{
            findViewById(R.id.custom_submit_tv_btn).setVisibility(View.GONE);
        }

        cacheSizeTv = (TextView)findViewById(R.id.setting_catch_tv);
        String cacheSize = CacheManager.getInstance().getCacheSize(this);
        // An empty size string from CacheManager is shown as 0MB here.
        if(TextUtils.isEmpty(cacheSize)){
            cacheSizeTv.setText("0MB");
        }else{
            cacheSizeTv.setText(""+cacheSize);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.setting_catch_btn:
                clearCacheAndRefresh();
                break;
            case R.id.setting_feedback_btn:
                // Feedback and password change proceed only when checkLogin passes; the feedback
                // tap is tracked before the feedback screen opens.
                if (AppSettings.checkLogin(SettingActivity.this)) {
                    EventTracker.trackEvent(this,"IF_USERINFO_SUGGEST_CLICK");
                    BookshelfNavigator.openFeedback(SettingActivity.this);
                }
                break;
            case R.id.setting_changepsd_btn:
                if (AppSettings.checkLogin(SettingActivity.this)) {
                    BookshelfNavigator.openChangePassword(this);
                }
                break;
            case R.id.setting_about_btn:
                BookshelfNavigator.openAbout(SettingActivity.this);
                break;
            case R.id.custom_submit_tv_btn:

                // Builds a confirmation dialog; the cancel button just dismisses it, while the
                // confirm button performs the logout.
                final CommonDialog dialog = new CommonDialog(this,false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitleText("提示");
                dialog.setMessage("确定退出登录吗?");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logout tracks the event, logs out through AppSettings, blanks the stored
                        // lastSignKey and replaces the user info with an empty UserInfo before
                        // closing settings.
                        EventTracker.trackEvent(SettingActivity.this, "IF_USERINFO_LOGOUT_CLICK");
                        AppSettings.logout();
                        PreferenceUtils.putString("lastSignKey","");
                        UserInfoProvider userinfo = new UserInfoProvider();
                        userinfo.setUserInfo(new UserInfo());
                        v.setVisibility(View.GONE);
                        finish();
                    }
                });
                break;
            case R.id.nva_back:
                finish();
                break;
        }
    }


    /**
     * Clears the cache, then reads the size again rather than assuming zero; an empty result shows
     * 0k here, unlike the 0MB used on first display.
     */
    private void clearCacheAndRefresh(){
        CacheManager.getInstance().clearCache(this);
        CommonUtils.showToast("清除成功", false);
        String cacheSize = CacheManager.getInstance().getCacheSize(this);
        if(TextUtils.isEmpty(cacheSize)){
            cacheSizeTv.setText("0k");
        }else{
            cacheSizeTv.setText(""+cacheSize);
        }
    }

}
