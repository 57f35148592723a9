/*
 * Lets a user change their password. An optional old password can arrive as an intent extra and
 * pre-fill the first field. A check box, or its label, switches all three fields between plain and
 * masked text. The confirm button checks the input and then sends the old and new passwords
 * through RequestService. On any non-null reply the server's message is shown and the screen
 * closes; closing always finishes with the left-to-right slide.
 */
package com.tortemex.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.ResponseInfo;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity {

	/**
	 * Intent extra key for the old password that pre-fills the form.
	 */
	public static final String PASSWORD = "password";// 密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity_layout);
		initialized();
	}

	/**
	 * 初始化相关
	 */
	private void initialized() {
		String password = "";
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is missing. TextUtils.isEmpty below
			// treats null and empty the same way, so the field stays blank in both cases.
			password = intent.getStringExtra(PASSWORD);
		}
		ImageView closeIv = (ImageView) findViewById(R.id.change_password_activity_layout_colse_iv);
		closeIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final EditText oldPasswordEt = (EditText) findViewById(R.id.change_password_activity_layout_old_password_et);
		if (!TextUtils.isEmpty(password)) {
			oldPasswordEt.setText(password);
		}
		final EditText newPasswordEt = (EditText) findViewById(R.id.change_password_activity_layout_new_password_et);
		final EditText surePasswordEt = (EditText) findViewById(R.id.change_password_activity_layout_sure_password_et);
		final CheckBox showPasswordCb = (CheckBox) findViewById(R.id.change_password_activity_layout_show_password_cb);
		showPasswordCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// HideReturnsTransformationMethod shows characters as typed and
				// PasswordTransformationMethod masks them. All three fields switch together so
				// they always show the same mode.
				if(isChecked) {
					oldPasswordEt.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					newPasswordEt.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					surePasswordEt.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					oldPasswordEt.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					newPasswordEt.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					surePasswordEt.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				oldPasswordEt.postInvalidate();
			}
		});
		TextView showPasswordTv = (TextView) findViewById(R.id.change_password_activity_layout_show_password_tv);
		showPasswordTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changing the check box here fires its change listener, so tapping the label and
				// tapping the box run the same code.
				boolean isChecked = showPasswordCb.isChecked();
				if(isChecked) {
					showPasswordCb.setChecked(false);
				} else {
					showPasswordCb.setChecked(true);
				}
			}
		});
		Button certainBtn = (Button) findViewById(R.id.change_password_activity_layout_certain_btn);
		certainBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldPassword = oldPasswordEt.getText().toString();
				String newPassword = newPasswordEt.getText().toString();
				String surePassword = surePasswordEt.getText().toString();
				// The checks run in order and only the first failure is shown: empty old, empty
				// new, empty confirm, then a mismatch. For example, "abc" against "abd" shows the
				// mismatch toast and sends nothing.
				if (TextUtils.isEmpty(oldPassword)) {
					Tools.showToast("请输入旧密码", false);
				} else if (TextUtils.isEmpty(newPassword)) {
					Tools.showToast("请输入新密码", false);
				} else if (TextUtils.isEmpty(surePassword)) {
					Tools.showToast("请再次输入新密码", false);
				} else if (!newPassword.equals(surePassword)) {
					Tools.showToast("两次密码不一致", false);
				}
				 else {
					RequestService requestService = new RequestService();
					requestService.executeChangePassword(ChangePasswordActivity.this,
							oldPassword, newPassword, new RequestListener() {
								
								@Override
								public void callBack(Object data) {
									// A null reply leaves the screen open for another try. Any
									// other reply is shown and closes the screen, whatever the
									// message says.
									if (data != null) {
										ResponseInfo responseInfo = (ResponseInfo) data;
										Tools.showToast(responseInfo.getMessage(), false);
										ChangePasswordActivity.this.onBackPressed();
									}
								}
							});
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed(true, ANIM_LEFT_TO_RIGHT);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
