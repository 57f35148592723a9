/*
 * Shows a feedback form with a content box capped at 120 characters and a phone field, and submits
 * both once they pass local checks. The send handler reads the two fields and stops with a toast
 * at the first failed check. Otherwise it builds a FeedbackRequest whose callback either closes
 * the screen on success or shows the returned message.
 */
package com.fy.reader.view.usercenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.fread.usercenter.request.FeedbackRequest;
import com.tortemex.android.R;

public class FeedbackActivity extends BaseFragmentActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        TextView textView = (TextView) findViewById(R.id.nva_title);
        textView.setText("意见反馈");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final EditText phoneEt = (EditText)findViewById(R.id.activity_feedback_layout_phoneNum_et);
        final EditText contentEt = (EditText)findViewById(R.id.activity_feedback_layout_content_et);
        contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text over 120 characters is cut back to the first 120; for example, pasting 130
				// characters keeps the first 120. The setText call re-enters this watcher with
				// exactly 120 characters, which fails the check, so it does not loop.
				if(s.toString().length() > 120) {
					CommonUtils.showToast("最多只能输入120个汉字", false);
					contentEt.setText(s.toString().substring(0, 120));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
        });
        findViewById(R.id.activity_feedback_layout_send_tv).setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View view) {
                String content = contentEt.getText().toString();
                String phone = phoneEt.getText().toString();
                // Whitespace-only content such as three spaces trims to empty and is rejected like
                // empty input.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                	//判断是否为空
                	CommonUtils.showToast("请输入您的意见", false);
                    return;
                }
                // The phone must be non-empty, accepted by isMobileNumber and exactly 11
                // characters long; any failure shows the same toast.
                if (TextUtils.isEmpty(phone) || !CommonUtils.isMobileNumber(phone) || phone.length() != 11) {
                	//判断是否正确
                	CommonUtils.showToast("请输入正确手机号", false);
                    return;
                }
                
                new FeedbackRequest(FeedbackActivity.this, phone, content, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        CommonUtils.showToast("提交成功", false);
                        finish();
                    }

                    @Override
                    public void onMessage(String message) {
                        CommonUtils.showToast(message, false);
                    }
                });

                
            }
        });
    }

}
