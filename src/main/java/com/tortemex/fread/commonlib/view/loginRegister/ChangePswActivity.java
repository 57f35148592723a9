/*
 * Screen for changing the account password. initViews wires up the back button, fills in the old
 * password when the stored login type is 0, and checks the three fields when the confirm button is
 * pressed. Valid input goes to ChangePasswordTask. On success the callback saves the username and
 * new password as XML through saveCredentials, clears the guestPsw preference, shows a toast and
 * leaves the screen. Messages that arrive through onMessage are shown as a toast, and the screen
 * stays open.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.Base64Util;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.FileUtil;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.account2.ChangePasswordTask;
import com.tortemex.fread.framework.utils.AesUtil;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ChangePswActivity extends FYBaseFragmentActivity
{

    /**
     * Preference key holding the login type as an int; initViews fills in the old password only
     * when it is 0.
     */
    public static final String LOGIN_TYPE_KEY = "FY_LOGIN_TYPE";


    private final String ROOT_TAG = "root";
    private final String USERNAME_TAG = "username";
    private final String PASSWORD_TAG = "password";
    private String encoding = "utf-8";

    /**
     * Builds an XML document with a root element that holds a username element and a password
     * element, then writes it through FileUtil. The username is Base64-encoded; the password is
     * encrypted with AesUtil and then Base64-encoded. A null or empty value still produces its
     * element with empty text, so the document always contains both. Any exception is only
     * printed, so the user gets no sign of a failed save.
     */
    private void saveCredentials(String username, String password)
    {
        try
        {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();

            serializer.setOutput(writer);
            // Writes the XML declaration with the utf-8 encoding and standalone set to true.
            serializer.startDocument(encoding, Boolean.valueOf(true));

            serializer.startTag(null, ROOT_TAG);

            if (username != null && username.length() != 0)
            {
                serializer.startTag("", USERNAME_TAG);
                // Base64 output is plain ASCII, so decoding it as utf-8 gives back the same
                // characters.
                serializer.text(new String(Base64Util.encode(username.getBytes()), encoding));
                serializer.endTag("", USERNAME_TAG);
            } else
            {
                serializer.startTag("", USERNAME_TAG);
                serializer.text("");
                serializer.endTag("", USERNAME_TAG);
            }

            if (password != null && password.length() != 0)
            {
                serializer.startTag("", PASSWORD_TAG);
                byte[] bytes = AesUtil.encryptBytes(password, "");
                serializer.text(new String(Base64Util.encode(bytes), encoding));
                serializer.endTag("", PASSWORD_TAG);
            } else
            {
                serializer.startTag("", PASSWORD_TAG);
                serializer.text("");
                serializer.endTag("", PASSWORD_TAG);
            }

            serializer.endTag(null, ROOT_TAG);
            serializer.endDocument();
            // The text is written in one step, only after endDocument, so an exception at any
            // earlier step leaves the file untouched.
            FileUtil.writeBytes(writer.toString().getBytes(), "/ifeng/", "register.base", false, false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_change_password_layout;
    }


    @Override
    protected void initViews() {
        TextView tv = (TextView) findViewById(R.id.nva_title);
        tv.setText(AppContext.application.getString(R.string.fy_replase_password));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePswActivity.this.onBackPressed();
            }
        });
        final EditText oldPasswordEt = (EditText) findViewById(R.id.change_password_activity_layout_old_password_et);
        // A missing key also reads as 0, so a stored type is only needed to stop the old password
        // from being filled in.
        int loginType = PreferenceUtils.getInt(LOGIN_TYPE_KEY, 0);
        if (loginType == 0) {
            oldPasswordEt.setText(PreferenceUtils.getString("guestPsw"));
        }
        final EditText newPasswordEt = (EditText) findViewById(R.id.change_password_activity_layout_new_password_et);
        // The hint gets an absolute size of 13 dip (dip because the second argument is true), so
        // its size does not follow the field's own text size.
        SpannableString ss = new SpannableString(getResources().getString(R.string.fy_intput_password));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newPasswordEt.setHint(new SpannedString(ss));
        final EditText surePasswordEt = (EditText) findViewById(R.id.change_password_activity_layout_sure_password_et);
        ((Button) findViewById(R.id.change_password_activity_layout_certain_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPasswordStr = oldPasswordEt.getText().toString();
                final String newPasswordStr = newPasswordEt.getText().toString();
                String surePasswordStr = surePasswordEt.getText().toString();
                // The checks run in order and only the first failure is reported: old, new and
                // confirmation must each be non-empty, then new must equal confirmation, then the
                // length is checked. A new password of 7 or 17 characters is rejected; 8 to 16 are
                // accepted.
                if (TextUtils.isEmpty(oldPasswordStr))
                {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_old_password), false);
                }else if (TextUtils.isEmpty(newPasswordStr))
                {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_new_password), false);
                } else if (TextUtils.isEmpty(surePasswordStr))
                {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_intput_new_password_agin), false);
                }else if (!newPasswordStr.equals(surePasswordStr))
                {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_two_cipher_inconsistencies), false);
                }else if (newPasswordStr.length() < 8 || newPasswordStr.length() > 16)
                {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_password_tips), false);

                }
                else {
                    // The callback reads newPasswordStr, which is why that local is final.
                    new ChangePasswordTask(ChangePswActivity.this, oldPasswordStr, newPasswordStr, new ResultCallback()
                    {

                        @Override
                        public void onResult(Object result) {
                            // The username comes from the stored user info; if none is stored, an
                            // empty username is saved, which saveCredentials writes as an empty
                            // element.
                            UserInfo userInfo = new UserInfoStore().getUserInfo();
                            String username = userInfo == null ? "" : userInfo.getUsername();
                            saveCredentials(username, newPasswordStr);
                            // Cleared after the change, so a later visit no longer fills the
                            // old-password field with the value that was replaced.
                            PreferenceUtils.putString("guestPsw", "");
                            CommonUtils.showToast(AppContext.application.getString(R.string.fy_change_success), false);
                            onBackPressed();
                        }


                        @Override
                        public void onMessage(String msg) {
                            CommonUtils.showToast(msg, false);
                        }
                    });

                }

            }
        });

    }


    @Override

    protected View createLayoutView() {

        return null;

    }

}
