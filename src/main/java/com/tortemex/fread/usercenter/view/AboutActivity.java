/*
 * Builds the About screen, which shows a shortened version number and lets the user act on each
 * contact row: copy the WeChat account, dial the service phone, open a mail composer or open the
 * website. initViews does all the setup by finding views by id and attaching click handlers, and
 * each handler reads its target from a string resource when it is clicked. Failures to dial or to
 * open mail are reported as toasts. The back view closes the screen.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.fread.usercenter.R;

public class AboutActivity extends BaseFragmentActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Calling getVersionName twice lets a null version become an empty string, so the indexOf
        // calls below always have a string to search. An empty string ends up with l = -1 and is
        // shown as empty.
        String myversion = CommonUtils.getVersionName() == null ? "" : CommonUtils.getVersionName();
        // i is the index just after the first dot, or 0 when there is no dot.
        int i = myversion.indexOf(".") + 1;
        int l = myversion.indexOf(".", myversion.indexOf(".", i) + 1);
        // A version with fewer parts (e.g. "1.0") is shown whole instead of failing.
        String myversion2 = l > i ? myversion.substring(i, l) : myversion;
        TextView vsersiontv = (TextView)findViewById(R.id.dialog_about_layout_version_tv);
        vsersiontv.setText("版本号：" + myversion2);

        TextView officialWechrtTv = (TextView)findViewById(R.id.about_activity_official_wechat_tv);
        officialWechrtTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the account text is copied. The app that uses it is not opened.
                CommonUtils.copyToClipboard(getString(R.string.about_official_wechat));
            }
        });

        TextView customserviceTv = (TextView)findViewById(R.id.about_activity_customer_service_phone_tv);
        customserviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A failure to place the call is caught and shown as a toast, so the screen
                    // stays open.
                    CommonUtils.callPhone(AboutActivity.this,getString(R.string.about_customer_service_phone));
                }catch (Exception e){
                    CommonUtils.showToast("无法调用系统通话",false);
                }
            }
        });

        TextView coopEmail = (TextView)findViewById(R.id.about_activity_copyright_cooperation_email_tv);
        coopEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_SENDTO with a mailto URI is offered only to email apps. If no app
                    // handles it, the exception is caught and a toast is shown.
                    Uri uri = Uri.parse("mailto:" + getString(R.string.about_copyright_cooperation_email));
                    Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
                    startActivity(intent);
                }catch (Exception e) {
                    CommonUtils.showToast("无法调用系统邮箱", false);
                }
            }
        });

        TextView url = (TextView)findViewById(R.id.about_activity_official_website_url_tv);
        url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the phone and email rows, this call has no try/catch, so any failure is
                // left to openUrl.
                CommonUtils.openUrl(AboutActivity.this, getString(R.string.about_official_website_url));
            }
        });

        View viewBack = findViewById(R.id.nva_back);
        viewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // finish closes this activity, which returns the user to the previous screen.
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.nva_title);
        textView.setText("关于翻阅");
        findViewById(R.id.dialog_about_layout_detail_tv).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	// A long press shows the market channel and the full version string. Returning
            	// false leaves the event unconsumed.
            	CommonUtils.showToast("market:"+PreferenceUtils.getString("market")+",Version="+CommonUtils.getVersionName(),false);
                return false;
            }
        });

    }
}
