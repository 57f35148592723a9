/*
 * Collects feedback text and a contact number and submits both through RequestService once neither
 * is empty. The content check runs first, so each tap shows at most one missing-field toast. The
 * back icon and the system back key both finish the screen with the left-to-right slide.
 */
package com.tortemex.android.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.util.Tools;

public class FeedbackActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity_layout);
		initialized();
	}

	private void initialized() {

		ImageView backBtn = (ImageView) findViewById(R.id.activity_feedback_layout_top_title_bar_back_ib);
		TextView submitTv = (TextView) findViewById(R.id.activity_feedback_layout_send_tv);
		final EditText phoneNumEt = (EditText) findViewById(R.id.activity_feedback_layout_phoneNum_et);
		final EditText contentEt = (EditText) findViewById(R.id.activity_feedback_layout_content_et);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gives the same finish and slide as the system back key below.
				onBackPressed(true,ANIM_LEFT_TO_RIGHT);
			}
		});

		submitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEt.getText().toString();
				String phoneNum = phoneNumEt.getText().toString();
				// The fields are sent exactly as typed, without trimming, so input made only of
				// spaces passes both empty checks.
				if(TextUtils.isEmpty(content))
				{
					Tools.showToast("请输入您的意见", false);
				}
				else if(TextUtils.isEmpty(phoneNum))
				{
					Tools.showToast("请输入联系方式", false);
				}
				else
				{
					RequestService requestService = new RequestService();
					requestService.submitFeedback(FeedbackActivity.this,phoneNum,content);

				}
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
