/*
 * Password-change screen. On confirm it reads three fields, stops at the first failed check with a
 * toast, and otherwise builds a ChangePasswordRequest with the old and new passwords. The
 * request's callback reports the outcome.
 */
package com.fy.common.view.loginRegister;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.fy.common.R;
import com.fy.common.net.account.ChangePasswordRequest;

public class ChangePswActivity extends BaseFragmentActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_password_layout;
	}

	@Override
	protected View getHeaderView() {
		return null;
	}

	@Override
	protected void initData() {
		((TextView)findViewById(R.id.nva_title)).setText("修改密码");
		findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back arrow behaves like the system back key.
				onBackPressed();
			}
		});

		final EditText oldPasswordEdit = (EditText) findViewById(R.id.change_password_activity_layout_old_password_et);
		final EditText newPasswordEdit = (EditText) findViewById(R.id.change_password_activity_layout_new_password_et);
		final EditText surePasswordEdit = (EditText) findViewById(R.id.change_password_activity_layout_sure_password_et);

		((Button) findViewById(R.id.change_password_activity_layout_certain_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = oldPasswordEdit.getText().toString();
				String newPassword = newPasswordEdit.getText().toString();
				String surePassword = surePasswordEdit.getText().toString();

				// Checks run in this order: old password empty, new password empty, confirmation
				// empty, then mismatch. Only the first failure is shown.
				if (TextUtils.isEmpty(oldPassword)) {
					CommonUtils.showToast("请输入旧密码",false);
					return;
				} else if (TextUtils.isEmpty(newPassword)) {
					CommonUtils.showToast("请输入新密码",false);
					return;
				} else if (TextUtils.isEmpty(surePassword)) {
					CommonUtils.showToast("请再次输入新密码", false);
					return;
				} else if (!newPassword.equals(surePassword)) {
					CommonUtils.showToast("两次密码不一致", false);
					return;
				}

				new ChangePasswordRequest(ChangePswActivity.this,oldPassword,newPassword,new com.melrevia.common.net.callback.RequestCallback() {
					@Override
					public void onSuccess(Object object) {
						CommonUtils.showToast("修改成功！", false);
						// After a successful change the screen is left through the normal back
						// path.
						onBackPressed();
					}

					@Override
					public void onFailure(String errorMessage) {
						// The failure text from the request is shown unchanged, and the fields
						// keep their input.
						CommonUtils.showToast(errorMessage, false);
					}
				});
			}
		});

	}
}
