/*
 * Shows the about screen: a version label cut from the app version name, plus taps that copy the
 * official account text, dial the service number, compose an email or open the website. The back
 * button and the system back key both finish the screen with the left-to-right transition. A long
 * press on the top right button shows two stored preference values in a toast.
 */
package com.tortemex.android.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsPreferences;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity_layout);
		initialized();
	}

	/**
	 * 初始化界面
	 */
	private void initialized() {
		String version = Tools.getVersionName();
		int first = version.indexOf('.')+1;
		int second = version.indexOf('.',first)+1;
		int third = version.indexOf('.', second);
		TextView versionTv = (TextView) findViewById(R.id.dialog_about_layout_version_tv);
		versionTv.setText("版本号：" + version.substring(first, third));
		TextView wechatTv = (TextView) findViewById(R.id.about_activity_official_wechat_tv);
		wechatTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.setPasteText(getString(R.string.about_official_wechat));
			}
		});
		TextView sevicePhoneTv = (TextView) findViewById(R.id.about_activity_customer_service_phone_tv);
		sevicePhoneTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.openSystemPhone(AboutActivity.this, getString(R.string.about_customer_service_phone));
			}
		});
		TextView emailTv = (TextView) findViewById(R.id.about_activity_copyright_cooperation_email_tv);
		emailTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Using ACTION_SENDTO with a mailto: URI limits the choice to apps that handle
				// email addresses.
				Uri uri = Uri.parse("mailto:"+getString(R.string.about_copyright_cooperation_email));
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No installed app handles mailto, so there is nothing to open.
				}
			}
		});
		TextView websiteUrlTv = (TextView) findViewById(R.id.about_activity_official_website_url_tv);
		websiteUrlTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.openSystemBrowser(AboutActivity.this, getString(R.string.about_official_website_url));
			}
		});

		findViewById(R.id.activity_about_layout_top_title_bar_back_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.activity_about_layout_top_right_btn).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				String youmeng = ToolsPreferences.getPreferences("versionyoumeng");
				String code = ToolsPreferences.getPreferences("versioncode");
				Tools.showToast("youmeng:"+youmeng+";code:"+code,false);
				// Returning false leaves the long press unconsumed, so normal click handling on
				// this view can still follow.
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true,ANIM_LEFT_TO_RIGHT);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
