/*
 * Login screen. The login button checks the account and password fields and passes them to
 * loginWithCredentials, which builds a LoginRequest and closes the screen on success. At startup
 * showSavedAccountDialog loads stored credentials, first from preferences and then from an XML
 * file in storage, into the username and password fields. If both are non-empty, it offers to log
 * in with them.
 */
package com.fy.common.view.loginRegister;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.R;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.utils.EncodeUtils;
import com.melrevia.common.utils.PrefsUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.dialog.CommonDialog;
import com.fy.common.external.AppSettings;
import com.fy.common.net.account.LoginRequest;
import com.fy.common.net.login.AfterLoginRequest;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginActivity extends BaseFinishActivity  implements View.OnClickListener {

	/**
	 * Page opened when the forgot-password text is tapped.
	 */
	private final String findPasswordUrl = "https://id.sampleco.example/muser/findpass";

	private EditText phoneEdit = null;
	private EditText passwordEdit = null;

	@Override
	protected int getLayoutId() {
		return com.fy.common.R.layout.activity_login_layout;
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	protected View getHeaderView() {
		return null;
	}

	@Override
	protected void initData() {
		((TextView)findViewById(com.fy.common.R.id.nva_title)).setText("登录");
		findViewById(com.fy.common.R.id.nva_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow finishes the screen directly.
				finish();
			}
		});

		phoneEdit = (EditText)findViewById(com.fy.common.R.id.activity_login_layout_phonenum_et);
		passwordEdit = (EditText)findViewById(com.fy.common.R.id.activity_login_layout_password_et);
		// These views share the onClick below, which dispatches on the view id.
		findViewById(com.fy.common.R.id.activity_login_layout_login_btn).setOnClickListener(this);
		findViewById(com.fy.common.R.id.activity_login_layout_forget_password_tv).setOnClickListener(this);
		findViewById(com.fy.common.R.id.activity_login_layout_top_title_register_tv).setOnClickListener(this);

		findViewById(com.fy.common.R.id.login_wechat).setOnClickListener(this);
		findViewById(com.fy.common.R.id.login_qq).setOnClickListener(this);
		findViewById(com.fy.common.R.id.login_weibo).setOnClickListener(this);


		/** 若有已保存的账号，提示是否使用该账号登录 **/
		showSavedAccountDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.fy.common.R.id.activity_login_layout_forget_password_tv) {
			//- 忘记密码
			AppSettings.openUrl(this, findPasswordUrl, AppSettings.TYPE_WEB);
		}else if(id == com.fy.common.R.id.activity_login_layout_top_title_register_tv){
			//- 跳转注册界面
			openActivity(RegistActivity.class, false, BaseFragmentActivity.AnimType.ANIM_RIGHT_TO_LEFT);
		}else if(id == com.fy.common.R.id.activity_login_layout_login_btn){
			//- 登录
			String phoneNumStr = phoneEdit.getText().toString();
			String passwordStr = passwordEdit.getText().toString();
			// The account is checked before the password. Both are sent as typed, without
			// trimming.
			if(TextUtils.isEmpty(phoneNumStr)){
				CommonUtils.showToast("请输入账号", false);
				return;
			}else if(TextUtils.isEmpty(passwordStr)){
				CommonUtils.showToast("请输入密码",false);
				return;
			}

			loginWithCredentials(phoneNumStr,passwordStr);
		}else if(id == com.fy.common.R.id.login_wechat || id == com.fy.common.R.id.login_wechat){
			//- 微信登陆
		}else if(id == com.fy.common.R.id.login_qq){
			//- QQ登录
		}
	}

	/**
	 * 登录 login
	 */
	private void loginWithCredentials(String username, String password_truly) {
		// On success, an AfterLoginRequest is built, a toast is shown and the screen closes. On
		// failure, only the message is shown.
		new LoginRequest(LoginActivity.this, username, password_truly, new com.melrevia.common.net.callback.RequestCallback() {
			@Override
			public void onSuccess(Object object) {
				new AfterLoginRequest(null);
				CommonUtils.showToast("登录成功！", false);
				finish();
			}

			@Override
			public void onFailure(String errorMessage) {
				CommonUtils.showToast(errorMessage, false);
			}
		});
	}


		/**
		 * Preference keys for the saved account. The username and password fields below are filled
		 * by the loaders and read by the dialog's confirm button.
		 */
		private final String usernameKey = "username";
		private final String passwordKey = "password";
		private String charset = "utf-8";
		private String username = "";
		private String password = "";

		/**
		 * 弹出存在历史账号的提示框：
		 */
		private void showSavedAccountDialog() {
			loadSavedCredentials();
			// The dialog appears only when both the username and password came back non-empty.
			if (username == null || username.length() <= 0 || password == null || password.length() <= 0) {
				return;
			}

			final CommonDialog dialog = new CommonDialog(this);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessage("您之前使用过用户名为【" + username + "】的用户登录过，是否继续使用此账户登录？");
			/** 取消 **/
			dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			/** 使用已保存的账户登录 **/
			dialog.setPositiveButton(R.string.certain, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is closed before the login request is built.
					dialog.cancel();
					loginWithCredentials(username, password);
				}
			});
			// Back cancels the dialog and consumes the key. Every other key returns false, so
			// default handling goes on.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean ret = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dialog.cancel();
						ret = true;
						break;
					case KeyEvent.KEYCODE_HOME:
						ret = false;
						break;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
					case KeyEvent.KEYCODE_VOLUME_UP:
					case KeyEvent.KEYCODE_VOLUME_MUTE:
					case KeyEvent.KEYCODE_POWER:
						ret = false;
						break;
					default:
						ret = false;
						break;
					}
					return ret;
				}
			});
			dialog.show();
		}

		/**
		 * The username is decoded with EncodeUtils and read as UTF-8, then trimmed; the password
		 * is decoded with PasswordCodec. If a step throws, the values assigned so far are kept.
		 * Either value still missing sends the lookup on to the file.
		 */
		private void loadSavedCredentials() {
			username = PrefsUtils.getString(usernameKey);
			password = PrefsUtils.getString(passwordKey);
			try {
				if (username != null && username.length() > 0) {
					username = new String(EncodeUtils.decode(username),"utf-8");
				}
				if (password != null && password.length() > 0) {
					password = PasswordCodec.decode(password);
				}
				if (username != null && username.length() != 0) {
					username = username.trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (username == null || username.length() == 0 || password == null || password.length() == 0) {
				loadCredentialsFromFile();
			}
		}

		private void loadCredentialsFromFile() {
			try {
				// File in the storage root; it is read only when it exists and is readable.
				String path = CommonUtils.getStorageRootPath() + "/sampleco/" + "register.base";
				if (path != null) {
					File file = new File(path);
					if (file.exists() && file.canRead()) {
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// 禁止DOCTYPE声明，防止外部实体注入
						try {
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (ParserConfigurationException e) {
							// If the parser rejects that feature, entity-reference expansion is
							// turned off instead.
							dbf.setExpandEntityReferences(false);
						}
						DocumentBuilder builder = dbf.newDocumentBuilder();
						Document doc = builder.parse(file);
						try {
							NodeList nds = doc.getElementsByTagName("username");
							// With no username element, item(0) is null. The exception is logged
							// and username keeps its earlier value.
							Node firstChild = nds.item(0).getFirstChild();
							if (firstChild != null) {
								username = firstChild.getNodeValue();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							NodeList nds = doc.getElementsByTagName("password");
							Node item = nds.item(0);
							// With no password element, the password becomes empty. If the element
							// is present but has no text, the earlier value stays.
							if (item == null) {
								password = "";
							} else {
								Node firstChild = item.getFirstChild();
								if (firstChild != null) {
									password = firstChild.getNodeValue();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (username != null && username.length() > 0) {
							username = new String(EncodeUtils.decode(username), charset);
						}
						// The password is first decoded with EncodeUtils. If the result holds any
						// character other than letters, digits or underscore (for example "@"), it
						// is decoded again from the stored text with PasswordCodec.
						if (password != null && password.length() > 0) {
							String encodePassword = password;
							password = new String(EncodeUtils.decode(password), charset);
							if (!password.matches("[0-9A-Za-z_]*")) {
								password = PasswordCodec.decode(encodePassword);
							}
						}
						if (username != null && username.length() != 0) {
							username = username.trim();
						}
					}
				}
			} catch (Exception e) {
				// Any failure is logged, and the fields keep whatever values they hold at that
				// point.
				e.printStackTrace();
			}
		}

}
