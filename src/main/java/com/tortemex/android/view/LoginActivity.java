/*
 * Runs a login screen with three routes: account and password through RequestService, an image
 * captcha shown when the server answers status 114, and third-party accounts through ShareSDK
 * platforms. A successful login answer (status 100) closes the screen and asks
 * MainActivity.tdMainInstance to refresh its menu and bookshelf. ShareSDK results come back
 * through onComplete, onError and onCancel, which turn them into message codes that UIHandler
 * passes to handleMessage. For a platform login, handleMessage opens a dialog that asks whether to
 * bind or start a new account before it calls thirdLogin. The captcha task saves the response
 * cookie in authcookie, and loginRequest later sends it with the typed code.
 */
package com.tortemex.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.RegisterLoginInfo;
import com.tortemex.android.model.ResponseInfo;
import com.tortemex.android.view.browser.LoginBrowserActivity;
import com.tortemex.android.view.browser.PopBrowser;
import com.tortemex.android.view.dialog.CustomTextViewDialog;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {

	/**
	 * Message codes that UIHandler delivers back to handleMessage; the three auth codes only
	 * trigger a toast there.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	private EditText phoneNumEt = null;
	private EditText passwordEt = null;
	private EditText imgCodeEt;
	private ImageView vrCodeIv;
	private ImageView refreshCodeIv;
	private RelativeLayout vrRel;
	private View vrline;

	/**
	 * The SDK is started before any view work and stopped again in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login_layout);
		initialized();
		// Must run after setContentView because it looks up the captcha views. It also hides the
		// captcha row until the server asks for it.
		initVerificateView();
	}

	/**
	 * 初始化
	 */
	private void initialized() {
		final ImageView closeIv = (ImageView) findViewById(R.id.activity_login_layout_top_title_colse_iv);
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes through the same BaseActivity two-argument overload that the hardware
				// back key uses.
				onBackPressed(true, 1);
			}
		});

		TextView registerTv = (TextView) findViewById(R.id.activity_login_layout_top_title_register_tv);
		registerTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(RegistActivity.class, false, 2);
			}
		});

		Button loginBtn = (Button) findViewById(R.id.activity_login_layout_login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginRequest();
			}
		});

		final CheckBox showPasswordCb = (CheckBox) findViewById(R.id.activity_login_layout_show_password_cb);
		showPasswordCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked) {
					passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				passwordEt.postInvalidate();
			}
		});

		TextView showPasswordTv = (TextView) findViewById(R.id.activity_login_layout_show_password_tv);
		// Tapping the label only flips the checkbox, so the password view is changed in one place,
		// the checkbox listener.
		showPasswordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = showPasswordCb.isChecked();
				if (isChecked) {
					showPasswordCb.setChecked(false);
				} else {
					showPasswordCb.setChecked(true);
				}
			}
		});

		TextView forgetPasswordTv = (TextView) findViewById(R.id.activity_login_layout_forget_password_tv);
		forgetPasswordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The password-recovery page opens in a PopBrowser, which reads its address from
				// the "url" key.
				bundle.putString("url", "https://id.example/muser/findpass");
				new PopBrowser(LoginActivity.this,bundle);
			}
		});

		phoneNumEt = (EditText) findViewById(R.id.activity_login_layout_phonenum_et);
		passwordEt = (EditText) findViewById(R.id.activity_login_layout_password_et);

		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_weibo).setOnClickListener(this);
	}

	@Override
	public void onBackPressed(boolean isFinish, int animType) {
		super.onBackPressed(isFinish, animType);
	}

	/**
	 * 登录请求
	 */
	private void loginRequest() {
		// Only empty account and password fields are rejected. The captcha text is read on every
		// attempt and is empty while the captcha row is hidden. authcookie stays "" until a
		// captcha image has been fetched.
		String userName = phoneNumEt.getText().toString();
		String password = passwordEt.getText().toString();
		authcode = imgCodeEt.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Tools.showToast("请输入账号", false);
		} else if (TextUtils.isEmpty(password)) {
			Tools.showToast("请输入密码", false);
		} else {
			login(userName, password, authcode, authcookie);
		}
	}

	/**
	 * 用户名登录
	 * 
	 * @param userName
	 * @param password
	 */
	private void login(String userName, String password, String authcode, String authcookie) {
		// A null result is ignored without any message. Status 100 means success; 114 reveals the
		// captcha row and fetches a fresh image; any other status shows the server's message; a
		// missing ResponseInfo shows a generic failure toast.
		new RequestService().login(this, userName, password, authcode, authcookie, new RequestListener() {

			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					RegisterLoginInfo registerLoginInfo = (RegisterLoginInfo) obj;
					ResponseInfo responseInfo = registerLoginInfo.getResponseInfo();
					if (responseInfo != null) {
						if (responseInfo.getStatus() == 100) {
							Tools.showToast("登录成功！", false);
							onBackPressed(true, 1);
							// Relies on the static main-activity instance being set when login
							// succeeds.
							MainActivity.tdMainInstance.menuFlushPage();
							MainActivity.tdMainInstance.refreshBookshelf();
						}else if(responseInfo.getStatus() == 114) {
							showVrContent();
							getImgcode();
						} else {
							Tools.showToast(responseInfo.getMessage(), false);
						}
					} else {
						Tools.showToast("登录失败，请稍后再试！", false);
					}
				}
			}
		});

	}

	/**
	 * 第三方登录
	 * 
	 * @param userName
	 * @param pwd
	 * @param usid
	 */
	private void thirdLogin(String userName, String pwd, String userid, String type, String needBind, String usid) {
		// Handles results the same way as login, except that there is no captcha branch for status
		// 114.
		new RequestService().thirdLogin(this, userName, pwd, userid, type, needBind, usid, new RequestListener() {

			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					RegisterLoginInfo registerLoginInfo = (RegisterLoginInfo) obj;
					ResponseInfo responseInfo = registerLoginInfo.getResponseInfo();
					if (responseInfo != null) {
						if (responseInfo.getStatus() == 100) {
							Tools.showToast("登录成功！", false);
							onBackPressed(true, 1);
							MainActivity.tdMainInstance.menuFlushPage();
							MainActivity.tdMainInstance.refreshBookshelf();
						} else {
							Tools.showToast(responseInfo.getMessage(), false);
						}
					} else {
						Tools.showToast("登录失败，请稍后再试！", false);
					}
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same close path as the close icon.
		super.onBackPressed(true, 1);

	}

	@Override
	protected void onDestroy() {
		// Stops the SDK before the base teardown, pairing with initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	// 授权
	private void authorize(Platform plat) {
		// If the platform already holds a valid session with a user id, authorization is skipped
		// and the login goes straight to login(plat). Otherwise this activity is registered as the
		// listener and showUser(null) requests the user's own profile. That result comes back as
		// ACTION_USER_INFOR in onComplete.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				login(plat);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	// 登录
	private void login(Platform plat) {

		// Hands the platform to handleMessage through UIHandler, so the dialog is built from the
		// handler callback and not from inside the SDK callback.
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_LOGIN: {
			Platform platform = (Platform) msg.obj;
			String plat = platform.getName();
			// The current local user's name, password and usid are passed along so the server can
			// bind or replace that account.
			String userName = IfengApplication.globalContext.getUserManager().getUserInfo().getUsername();
			String pwd = IfengApplication.globalContext.getUserManager().getUserInfo().getPassword();
			// Names longer than five characters keep their first three and last three characters
			// with "**" between them; for example "13812345678" becomes "138**678". The dialog
			// shows this masked name, and thirdLogin receives it.
			int length = userName.length();
			if (length > 5)
				userName = userName.substring(0, 3) + "**" + userName.substring(length - 3, length);
			String userid = platform.getDb().getUserId();
			String usid = IfengApplication.globalContext.getUserManager().getUserInfo().getUsid();
			// Platform type codes sent to the server: "1" for QQ and "3" for SinaWeibo. Any other
			// platform name does nothing.
			if (plat.equals("QQ")) {
				showNeedDialog(userName, pwd, userid, "1", usid);
			} else if (plat.equals("SinaWeibo")) {
				showNeedDialog(userName, pwd, userid, "3", usid);
			}
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
		}
			break;
		}
		// Always returns false after handling.
		return false;

	}

	@Override
	public void onClick(View view) {
		// Both buttons open LoginBrowserActivity with the same login address. Its callback
		// parameter is built from Tools.readAddress() plus a success path, and this activity then
		// finishes.
		switch (view.getId()) {
		case R.id.login_qq: {
			openSecondBrower("https://id.example/muser/login?cb=" + Tools.readAddress() + "/android/loginsuccess/");
			LoginActivity.this.finish();
		}
			break;
		case R.id.login_weibo: {
			openSecondBrower("https://id.example/muser/login?cb=" + Tools.readAddress()	+ "/android/loginsuccess/");
			LoginActivity.this.finish();
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action that authorize starts is acted on. On completion a toast code
		// is queued first, and then the login message.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform);
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// The stack trace is printed for every failed action, not only for user-info requests.
		t.printStackTrace();

	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}

	}

	/**
	 * Asks the user to choose between binding to the current account and starting a new one before
	 * the third-party login runs.
	 */
	private void showNeedDialog(final String userName, final String pwd, final String userid, final String type, final String usid) {
		final CustomTextViewDialog dialog = new CustomTextViewDialog(this);
		dialog.setTipTitle(R.string.connect_message);
		dialog.setTipContent("当前用户为" + userName + ",切换用户可能会丢失当前用户信息");
		dialog.setRightButton(R.string.user_bind_txt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The right button binds, sending needBind "1".
				thirdLogin(userName, pwd, userid, type, "1", usid);
			}
		});
		dialog.setLeftButton(R.string.user_new_txt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The left button sends needBind as "", which is the new-account choice.
				thirdLogin(userName, pwd, userid, type, "", usid);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				switch (keyCode) {
				// Back cancels the dialog and consumes the key, so neither login runs.
				case KeyEvent.KEYCODE_BACK:
					dialog.cancel();
					result = true;
					break;
				default:
					break;
				}
				return result;
			}
		});
		dialog.show();
	}

	/**
	 * Captcha state shared with loginRequest. GetImgCodeAsyncTask overwrites authcookie each time
	 * it fetches an image.
	 */
	String authcode = "";
	String authcookie = "";

	/**
	 * 初始化验证码
	 */
	private void initVerificateView() {
		vrline = findViewById(R.id.activity_register_line);
		vrRel = (RelativeLayout) findViewById(R.id.activity_register_layout);
		imgCodeEt = (EditText) findViewById(R.id.activity_regist_layout_img_code_et);
		vrCodeIv = (ImageView) findViewById(R.id.activity_regist_layout_img_code_iv);
		refreshCodeIv = (ImageView) findViewById(R.id.activity_regist_layout_img_code_refresh_iv);
		refreshCodeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getImgcode();
			}
		});
		hideVrContent();
	}

	/**
	 * 显示验证码
	 */
	private void showVrContent() {
		vrline.setVisibility(View.VISIBLE);
		vrRel.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏验证码
	 */
	private void hideVrContent() {
		vrline.setVisibility(View.GONE);
		vrRel.setVisibility(View.GONE);
	}

	/**
	 * 获取验证码
	 */
	private void getImgcode() {
		// Each refresh starts a new task, so every new image replaces the cookie saved from the
		// previous one.
		new GetImgCodeAsyncTask(vrCodeIv).execute();
	}

	/**
	 * Downloads one captcha image in the background and shows it on the given ImageView.
	 */
	class GetImgCodeAsyncTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imgCodeView;

		public GetImgCodeAsyncTask(ImageView imgCodeView) {
			this.imgCodeView = imgCodeView;
		}

		@Override
		protected Bitmap doInBackground(String... param) {
			Bitmap bitmap = null;
			InputStream is = null;
			BufferedInputStream bis = null;
			try {
				URL urlStr = new URL("https://id.example/index.php/public/authcode");
				URLConnection conn = urlStr.openConnection();
				// The connection must be made before the header is read, because the set-cookie
				// value of this same response ties the image to a session. It is null if the
				// response sends no cookie.
				conn.connect();
				// 保存验证码对应的cookie，登录时一并提交
				authcookie = conn.getHeaderField("set-cookie");
				is = conn.getInputStream();
				bis = new BufferedInputStream(is);
				// decodeStream gives null for data it cannot decode. Any exception also leaves
				// bitmap null.
				bitmap = BitmapFactory.decodeStream(bis);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed even when the download failed partway.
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
			// A null image leaves the current picture in place, so a failed refresh shows no
			// error.
			if (result != null) {
				if (imgCodeView != null) {
					imgCodeView.setImageBitmap(result);
				}
			}
		}
	}

	/**
	 * 打开二方浏览器
	 */
	public void openSecondBrower(String urlString) {
		// The address is put in a Bundle under LoginBrowserActivity.browserActivityUrlKey. That
		// Bundle is attached as an extra keyed by the activity's class name. A failure to launch
		// is only printed.
		try {
			final Intent intent = new Intent();
			final Bundle info = new Bundle();
			info.putString(LoginBrowserActivity.browserActivityUrlKey, urlString);
			intent.putExtra(LoginBrowserActivity.class.getName(), info);
			intent.setClass(this, LoginBrowserActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
