/*
 * Shows the settings menu and routes each row's click to its action. The rows cover switching
 * user, changing the password, feedback, about and a manual version-update check. The activity is
 * its own click listener, and initialized wires every row after the layout is set.
 */
package com.tortemex.android.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortemex.android.R;
import com.tortemex.android.common.communication.RequestService;

public class MenuActivity extends BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_activity_layout);
		// The click rows exist only after setContentView, so they must be wired after it.
		initialized();
		
	}
	
	private void initialized(){
		//finish_btn
		ImageView colseIv = (ImageView) findViewById(R.id.menu_activity_layout_top_title_finish_btn);
		colseIv.setOnClickListener(this);
		
		//切换用户
		FrameLayout swicthUserFl = (FrameLayout) findViewById(R.id.menu_activity_layout_swictchUser_fl);
		swicthUserFl.setOnClickListener(this);
		
		//修改密码
		FrameLayout changePasswordFl = (FrameLayout) findViewById(R.id.menu_activity_layout_changePassword_fl);
		changePasswordFl.setOnClickListener(this);
		
		//意见反馈
		FrameLayout feedBackFl = (FrameLayout) findViewById(R.id.menu_activity_layout_feedback_fl);
		feedBackFl.setOnClickListener(this);
		
		//关于
		FrameLayout aboutFl = (FrameLayout) findViewById(R.id.menu_activity_layout_about_fl);
		aboutFl.setOnClickListener(this);

        // 版本更新
        FrameLayout updateFl = (FrameLayout) findViewById(R.id.menu_activity_layout_update_fl);
        updateFl.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Rows are matched by view id. Navigation rows open their activity through BaseActivity's
		// startActivity with the arguments false and 2.
		switch (v.getId()) {
		case R.id.menu_activity_layout_top_title_finish_btn:
			onBackPressed();
			break;
			
		case R.id.menu_activity_layout_swictchUser_fl:
			startActivity(LoginActivity.class, false, 2);
			break;
			
		case R.id.menu_activity_layout_changePassword_fl:
			startActivity(ChangePasswordActivity.class, false, 2);
			break;
			
		case R.id.menu_activity_layout_feedback_fl:
			startActivity(FeedbackActivity.class, false, 2);
			break;
			
		case R.id.menu_activity_layout_about_fl:
			startActivity(AboutActivity.class, false, 2);
			break;

        case R.id.menu_activity_layout_update_fl:
            // The update row starts a manual update check through a new RequestService, passing
            // this activity.
            RequestService rs = new RequestService();
            rs.executeManualUpdate(this);

		default:
			break;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// The close button also calls onBackPressed, so both exits go through BaseActivity's
		// two-argument form with true and 2.
		super.onBackPressed(true, 2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
