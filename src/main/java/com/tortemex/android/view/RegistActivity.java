/*
 * Registration screen that checks the form locally, fetches an image captcha, requests an SMS code
 * and then submits the account through RequestService. Loading the captcha image also stores the
 * server's session cookie in a field, and the SMS request sends that cookie back, so a captcha
 * fetch has to finish before the SMS request can carry a session. Each SMS attempt triggers a new
 * captcha fetch, which replaces both the image and the stored cookie. A registration result with
 * status 100 closes the screen; any other status shows the server's message.
 */
package com.tortemex.android.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortemex.android.R;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsFile;
import com.tortemex.android.model.RegisterLoginInfo;
import com.tortemex.android.model.ResponseInfo;
import com.tortemex.android.view.customControls.CounterButton;
import com.tortemex.android.view.customControls.CounterButton.OnTickListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 注册页面
 * 
 */

public class RegistActivity extends BaseActivity {

	// 关闭按钮
	private ImageView closeIv;
	// 手机号EditView
	private EditText phoneNumEt;
	// 图片验证码EditView
	private EditText imgCodeEt;
	// 图片验证码ImageView
	private ImageView vrCodeIv;
	// 刷新验证码按钮
	private ImageView refreshCodeIv;
	// 短信验证码EditView
	private EditText smsCodeEt;
	// 发送验证码按钮
	private CounterButton sendCodeBtn;
	// 密码EditView
	private EditText passwordEt;
	// 再次输入密码EditView
	private EditText surePasswordEt;
	// 注册按钮
	private Button registBtn;
	// 短信验证码
	private String smsCodeStr;
	// 密码
	private String passwordStr;
	/**
	 * Written on a background thread by GetImgCodeAsyncTask and read by GetSmsCodeAsyncTask; it
	 * stays null until the first captcha response arrives.
	 */
	private String cookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_layout);
		initialized();
	}

	/**
	 * 初始化
	 */
	private void initialized() {
		closeIv = (ImageView) findViewById(R.id.activity_regist_layout_top_title_colse_iv);
		phoneNumEt = (EditText) findViewById(R.id.activity_regist_layout_phonenum_et);
		imgCodeEt = (EditText) findViewById(R.id.activity_regist_layout_img_code_et);
		vrCodeIv = (ImageView) findViewById(R.id.activity_regist_layout_img_code_iv);
		refreshCodeIv = (ImageView) findViewById(R.id.activity_regist_layout_img_code_refresh_iv);
		smsCodeEt = (EditText) findViewById(R.id.activity_regist_layout_sms_code_et);
		sendCodeBtn = (CounterButton) findViewById(R.id.activity_regist_layout_send_sms_code_btn);
		passwordEt = (EditText) findViewById(R.id.activity_regist_layout_password_et);
		surePasswordEt = (EditText) findViewById(R.id.activity_regist_layout_sure_password_et);
		registBtn = (Button) findViewById(R.id.activity_regist_layout_login_btn);
		
		// 获取图片验证码
		new GetImgCodeAsyncTask(vrCodeIv).execute();
		
		// 关闭按钮监听
		closeIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same two-argument back call as the hardware back key, so the close icon
				// and the back key leave the screen the same way.
				onBackPressed(true, 1);
			}
		});

		// 刷新验证码按钮监听
		refreshCodeIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A refresh downloads a new image and also overwrites the stored cookie, so the
				// SMS request is tied to the newest captcha.
				new GetImgCodeAsyncTask(vrCodeIv).execute();
			}
		});
		
		 /**
		 * 验证码发送倒计时按钮监听Listener
		 */
		sendCodeBtn.setOnTickListener(new OnTickListener() {

			@Override
			public void onTimerStart(int curentTime) {
				// The label is built from the timer's current value; for example, a value of 60
				// gives "重新发送(60)".
				String counterTime = "重新发送" + "(" + curentTime + ")";
				sendCodeBtn.setText(counterTime);
				// The button stays disabled for the whole countdown and is only re-enabled in
				// onTimerFinish.
				sendCodeBtn.setEnabled(false);
			}

			@Override
			public void onTicking(int curentTime) {
				String counterTime = "重新发送" + "(" + curentTime + ")";
				sendCodeBtn.setText(counterTime);
			}

			@Override
			public void onTimerFinish() {
				sendCodeBtn.setText("发送验证码");
				sendCodeBtn.setEnabled(true);
			}
		});
		
		// 发送验证码按钮监听
		sendCodeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNumStr = phoneNumEt.getText().toString();
				String imgCodeStr = imgCodeEt.getText().toString();
				// Checks run in order and only the first failure is shown; an empty captcha is
				// rejected here, but its correctness is left to the server.
				if (TextUtils.isEmpty(phoneNumStr)) {
					Tools.showToast("请输入手机号码", false);
				} else if (!matchesPhoneNo(phoneNumStr)) {
					Tools.showToast("请输入正确的手机号码", false);
				} else if (TextUtils.isEmpty(imgCodeStr)) {
					Tools.showToast("请输入图片验证码", false);
				} else {
					// The countdown starts before the SMS request is sent, so the button stays
					// locked whether or not the send succeeds.
					sendCodeBtn.startTimerTask();
					// 获取短信验证码
					new GetSmsCodeAsyncTask(phoneNumStr, imgCodeStr).execute();
				}
			}
		});
		
		// 注册按钮监听
		registBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String phoneNumStr = phoneNumEt.getText().toString();
				String imgCodeStr = imgCodeEt.getText().toString();
				// The SMS code and password are kept in fields, while the other inputs stay local
				// to this click.
				smsCodeStr = smsCodeEt.getText().toString();
				passwordStr= passwordEt.getText().toString();
				String surePasswordStr = surePasswordEt.getText().toString();
				if (TextUtils.isEmpty(phoneNumStr)) {
					Tools.showToast("请输入手机号码", false);
				} else if (!matchesPhoneNo(phoneNumStr)) {
					Tools.showToast("请输入正确的手机号码", false);
				} else if(TextUtils.isEmpty(imgCodeStr)){
					Tools.showToast("请输入图片验证码", false);
				} else if(TextUtils.isEmpty(smsCodeStr)){
					Tools.showToast("请输入短信验证码", false);
				} else if(TextUtils.isEmpty(passwordStr)){
					Tools.showToast("请输入密码", false);
				}else if (TextUtils.isEmpty(surePasswordStr)) {
					Tools.showToast("请再次输入密码", false);
				}else if (!passwordStr.equals(surePasswordStr)) {
					// The two password entries are compared only after both are known to be
					// non-empty.
					Tools.showToast("两次输入的密码不一致", false);
				} else {
					RequestService requestService = new RequestService();
					requestService.register(RegistActivity.this, phoneNumStr, passwordStr, smsCodeStr, new RequestListener() {
						@Override
						public void callBack(Object obj) {
							// A null result produces no message at all.
							if (obj != null) {
								RegisterLoginInfo registerInfo = (RegisterLoginInfo) obj;
								ResponseInfo responseInfo = registerInfo.getResponseInfo();
								if (responseInfo != null) {
									// Only status 100 counts as success; any other status shows
									// the server's own message text.
									if (responseInfo.getStatus() == 100) {
										Tools.showToast("注册成功！", false);
										
										onBackPressed(true, 1);
									} else {
										Tools.showToast(responseInfo.getMessage(), false);
									}
								} else {
									Tools.showToast("注册失败，请稍后再试！", false);
								}
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * 获取验证码图片
	 *
	 */
	class GetImgCodeAsyncTask extends AsyncTask<String, Integer, Bitmap> {
		
		/**
		 * The view that receives the decoded captcha once the background download completes.
		 */
		private ImageView imgCodeView;
		
		public GetImgCodeAsyncTask(ImageView imgCodeView) {
			this.imgCodeView = imgCodeView;
		}
		
		@Override
		protected Bitmap doInBackground(String... str) {

			InputStream is = null;
			BufferedInputStream bis = null;
			Bitmap bitmap = null;
			try {
				URL url = new URL("https://id.portal.example/index.php/public/authcode");
				URLConnection conn = url.openConnection();
				conn.connect();
				// Captured before the body is read; if the header is missing, the field becomes
				// null.
				cookie = conn.getHeaderField("set-cookie");
				is = conn.getInputStream();
				bis = new BufferedInputStream(is);
				// decodeStream returns null when the bytes are not a decodable image, and that
				// null then flows to onPostExecute.
				bitmap = BitmapFactory.decodeStream(bis);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (bis != null) {
						bis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download leaves the previous captcha image on screen.
			if (result != null && imgCodeView != null) {
				imgCodeView.setImageBitmap(result);
			}
		}

	}
	
	/**
	 * 获取短信验证码
	 *
	 */
	class GetSmsCodeAsyncTask extends AsyncTask<String, Integer, String> {
		
		/**
		 * The phone number and the typed captcha text are captured on the UI thread at click time.
		 */
		private String phoneNumStr;
		private String imgCodeStr;
		
		public GetSmsCodeAsyncTask(String phoneNumStr, String imgCodeStr) {
			this.phoneNumStr = phoneNumStr;
			this.imgCodeStr = imgCodeStr;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String retStr = null;
			try {
				// Both values are URL-encoded as UTF-8 and sent in the query string, while the
				// request method is POST.
				URL url = new URL("https://id.portal.example/api/sendmsg?mobile=" + URLEncoder.encode(phoneNumStr, "UTF-8")
						+ "&auth=" + URLEncoder.encode(imgCodeStr, "UTF-8"));
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(30 * 1000);
				connection.setRequestMethod("POST");
				// Sends back the cookie captured with the captcha image, which links this request
				// to that image.
				connection.setRequestProperty("Cookie", cookie);
				int code = connection.getResponseCode();
				// Any status other than 200 leaves retStr null, and that leads to the generic
				// failure toast.
				if (code == 200) {
					InputStream is = connection.getInputStream();
					byte[] readBytes;
					try {
						readBytes = ToolsFile.readBytes(is);
					} finally {
						is.close();
					}
					String resultData = new String(readBytes, "UTF-8");
					try {
						JSONObject json = new JSONObject(resultData);
						// If the JSON lacks a "message" string, getString throws, the exception is
						// caught and null is returned.
						retStr = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return retStr;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty message string is treated the same as a failure.
			if (!TextUtils.isEmpty(result)) {
				Tools.showToast(result, false);
			} else {
				Tools.showToast("发送失败，请稍后重试。", false);
			}
			// A new captcha is fetched after every attempt, whether it succeeded or failed, so the
			// user must type the new image code before sending again.
			new GetImgCodeAsyncTask(vrCodeIv).execute();
		}

	}
	
	/**
	 * 验证手机号是否正确
	 */
	private boolean matchesPhoneNo(String phoneNo) {
		// The number must start with 1 followed by exactly ten digits, eleven in total;
		// "13800000000" passes, while "1380000000" (ten digits) and "23800000000" fail.
		String regex = "^[1]\\d{10}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phoneNo);
		return m.matches();
	}
	
	@Override
	public void onBackPressed() {
		// Sends the hardware back key through the same two-argument path as the close icon and a
		// successful registration.
		super.onBackPressed(true, 1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
