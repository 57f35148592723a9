/*
 * Runs the registration screen. A background task loads the image captcha and stores that
 * response's set-cookie header in the shared cookie field. A second task later sends that cookie
 * with the phone number and typed captcha to request an SMS code. The SMS button counts down while
 * locked. The register button checks each field in a fixed order, then hands phone, password and
 * SMS code to RegisterRequest. The cookie is written on the captcha task's worker thread and read
 * by the SMS task, so an SMS request carries the session of whichever captcha load finished last.
 */
package com.fy.common.view.loginRegister;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.net.callback.RequestCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.utils.StreamUtils;
import com.melrevia.common.view.counter.CounterButton;
import com.melrevia.common.view.counter.OnTickListener;
import com.fy.common.R;
import com.fy.common.net.request.RegisterRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegistActivity extends BaseFinishActivity implements View.OnClickListener {

    // 图片验证码请求url，验证码为可访问页面，直接返回Bitmap
    private final String authCodeUrl = "https://id.reader.example/index.php/public/authcode";
    // 短信验证码请求url，返回Json格式，提示信息在message字段
    private final String sendSmsUrl = "https://id.reader.example/api/sendmsg";
    // 手机号码
    private EditText phoneEdit;
    // 图片验证码
    private EditText imgCodeEdit;
    // 图片验证码图片
    private ImageView imgCodeView;
    // 短信验证码
    private EditText smsCodeEdit;
    // Cookie，随着验证码刷新而更新
    private String cookie;
    // 发送短信验证码按钮
    private CounterButton sendSmsButton;
    // 密码
    private EditText passwordEdit;
    // 确认密码
    private EditText surePasswordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_layout;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    protected void initData() {
        // Only delegates to initViews, so every view lookup and listener setup happens there.
        initViews();
    }

    /**
     * 初始化各个View (the base activity calls this once the layout is set)
     */
    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText("注册");
        // Back only finishes this activity; nothing typed so far is kept.
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistActivity.this.finish();
            }
        });

        phoneEdit = (EditText) findViewById(R.id.activity_regist_layout_phonenum_et);

        imgCodeEdit = (EditText) findViewById(R.id.activity_regist_layout_img_code_et);
        imgCodeView = (ImageView) findViewById(R.id.activity_regist_layout_img_code_iv);
        // Loads the first captcha at once, so an image and its cookie exist before the user can
        // ask for an SMS code.
        new CaptchaLoadTask(imgCodeView).execute();
        // The refresh icon goes through onClick, which starts a new CaptchaLoadTask and so
        // replaces both the image and the cookie.
        findViewById(R.id.activity_regist_layout_img_code_refresh_iv).setOnClickListener(this);

        smsCodeEdit = (EditText) findViewById(R.id.activity_regist_layout_sms_code_et);

        sendSmsButton = (CounterButton) findViewById(R.id.activity_regist_layout_send_sms_code_btn);
        sendSmsButton.setOnClickListener(this);
        // Drives the button text from the countdown. onTick disables it and shows the remaining
        // count, e.g. remain 42 gives 重新发送(42). onFinish restores the label and enables it again.
        // onStop changes only the text, so the enabled state stays as the last tick left it.
        sendSmsButton.setOnTickListener(new OnTickListener() {
            @Override
            public void onFinish() {
                sendSmsButton.setText("发送验证码");
                sendSmsButton.setEnabled(true);
            }

            @Override
            public void onTick(int remain) {
                String text = "重新发送(" + remain + ")";
                sendSmsButton.setText(text);
                sendSmsButton.setEnabled(false);
            }

            @Override
            public void onStop(int remain) {
                String text = "重新发送(" + remain + ")";
                sendSmsButton.setText(text);
            }
        });

        passwordEdit = (EditText) findViewById(R.id.activity_regist_layout_password_et);
        surePasswordEdit = (EditText) findViewById(R.id.activity_regist_layout_sure_password_et);

        // The register button shares onClick with the refresh icon and the SMS button; dispatch is
        // by view id.
        findViewById(R.id.activity_regist_layout_btn).setOnClickListener(this);
    }

    /**
     * 获取验证码图片异步任务
     */
    class CaptchaLoadTask extends AsyncTask<String, Integer, Bitmap> {
        /**
         * View that gets the decoded image. It is held from construction until onPostExecute runs
         * on the UI thread.
         */
        private ImageView imageView;

        public CaptchaLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            InputStream inputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                URL url = new URL(authCodeUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                // Saves the session cookie before the body is read. If the header is absent,
                // cookie becomes null, and the SMS request then sends no session.
                cookie = conn.getHeaderField("set-cookie");

                inputStream = conn.getInputStream();
                bufferedInputStream = new BufferedInputStream(inputStream);
                // decodeStream yields null for data it cannot decode. Any exception in this block
                // also leaves bitmap null.
                bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the download or decode failed, so the streams are released
                // on every path.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap leaves the previous captcha on screen, and the user can tap refresh to
            // try again.
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 发送短信验证码异步任务
     */
    class SendSmsTask extends AsyncTask<String, Integer, String> {

        /**
         * Phone and captcha text are captured on the UI thread at click time, so later edits do
         * not change a request already running.
         */
        private String phone;
        private String authCode;

        public SendSmsTask(String phone, String authCode) {
            this.phone = phone;
            this.authCode = authCode;
        }

        @Override
        protected String doInBackground(String... params) {
            String responseMsg = null;
            try {
                // Both values are URL-encoded into the query. For example, phone 13800000000 and
                // captcha ab12 give ?mobile=13800000000&auth=ab12, and an & typed into the captcha
                // cannot split the query.
                String urlStr = sendSmsUrl + "?mobile=" + URLEncoder.encode(phone, "utf-8")
                        + "&auth=" + URLEncoder.encode(authCode, "utf-8");
                URL sendSmsUrl = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) sendSmsUrl.openConnection();
                // Only the connect phase is limited, to 30 seconds; no read timeout is set here.
                conn.setConnectTimeout(30 * 1000);
                // 设置表头的POST
                conn.setRequestMethod("POST");
                // 取得短信验证码时，使用的是图片验证码的Cookie
                conn.setRequestProperty("Cookie", cookie);
                // Only status 200 is read. Any other status leaves responseMsg null, which
                // onPostExecute turns into the generic failure toast.
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    byte[] buf;
                    try {
                        // The finally block closes the stream and disconnects even if reading
                        // throws, before the bytes are decoded as UTF-8.
                        buf = StreamUtils.readBytes(inputStream, 0);
                    } finally {
                        inputStream.close();
                        conn.disconnect();
                    }
                    String responseContent = new String(buf, "utf-8");
                    try {
                        // A body that is not JSON, or that has no message field, throws
                        // JSONException here and leaves responseMsg null.
                        JSONObject jsonObject = new JSONObject(responseContent);
                        responseMsg = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseMsg;
        }

        @Override
        protected void onPostExecute(String responseMsg) {
            // Any non-empty server message is shown as is, whether it reports success or an error;
            // null or empty shows the retry text.
            if (!TextUtils.isEmpty(responseMsg)) {
                CommonUtils.showToast(responseMsg, false);
            } else {
                CommonUtils.showToast("发送失败，请稍后重试。", false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.activity_regist_layout_img_code_refresh_iv) {
            // 刷新验证码
            new CaptchaLoadTask(imgCodeView).execute();

        } else if (viewId == R.id.activity_regist_layout_send_sms_code_btn) {
            String phoneStr = phoneEdit.getText().toString();
            String imgCodeEditStr = imgCodeEdit.getText().toString();
            // 发送短信验证码
            if (TextUtils.isEmpty(phoneStr)) {
                CommonUtils.showToast("请输入手机号码", false);
                return;
            }
            if (!CommonUtils.isMobileNumber(phoneStr)) {
                CommonUtils.showToast("请输入正确的手机号码", false);
                return;
            }
            if (TextUtils.isEmpty(imgCodeEditStr)) {
                CommonUtils.showToast("请输入图片验证码", false);
                return;
            }
            // The countdown starts before the request is sent, so the button stays locked for the
            // full count whatever the server answers.
            sendSmsButton.start();
            // 设置控件在计时状态的显示
            new SendSmsTask(phoneStr, imgCodeEditStr).execute();

        } else if (viewId == R.id.activity_regist_layout_btn) {
            // The image captcha is read and required below, but it is not passed to
            // RegisterRequest.
            String phoneStr = phoneEdit.getText().toString();
            String imgCodeEditStr = imgCodeEdit.getText().toString();
            String smsCodeStr = smsCodeEdit.getText().toString();
            String passwordStr = passwordEdit.getText().toString();
            String surePasswordStr = surePasswordEdit.getText().toString();

            if (TextUtils.isEmpty(phoneStr)) {
                CommonUtils.showToast("请输入手机号码", false);
                return;
            }
            if (!CommonUtils.isMobileNumber(phoneStr)) {
                CommonUtils.showToast("请输入正确的手机号码", false);
                return;
            }
            if (TextUtils.isEmpty(imgCodeEditStr)) {
                CommonUtils.showToast("请输入图片验证码", false);
                return;
            }
            if (TextUtils.isEmpty(smsCodeStr)) {
                CommonUtils.showToast("请输入短信验证码", false);
                return;
            }
            if (TextUtils.isEmpty(passwordStr)) {
                CommonUtils.showToast("请输入密码", false);
                return;
            }
            if (TextUtils.isEmpty(surePasswordStr)) {
                CommonUtils.showToast("请再次输入密码", false);
                return;
            }
            // Exact string comparison with no trimming, so "abc " and "abc" are rejected as
            // different.
            if (!passwordStr.equals(surePasswordStr)) {
                CommonUtils.showToast("两次输入的密码不一致", false);
                return;
            }
            // The callback's toasts are the only feedback shown; on success, finishAllActivities
            // runs after the toast.
            new RegisterRequest(this, phoneStr, passwordStr, smsCodeStr, new RequestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    CommonUtils.showToast("注册成功！", false);
                    finishAllActivities();
                }

                @Override
                public void onFailure(String errorMessage) {
                    // The failure text from the request is shown unchanged.
                    CommonUtils.showToast(errorMessage, false);
                }
            });
        }
    }
}
