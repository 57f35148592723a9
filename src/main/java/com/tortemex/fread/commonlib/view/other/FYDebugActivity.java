/*
 * Debug page that shows the user session key, channel and hotfix flag read from AppConfig and
 * AppConfigManager. The copy button puts the static deviceToken on the clipboard and shows
 * "success". It shows "failed" instead when the token is empty or no clipboard service is
 * returned. The button is hidden unless the channel is exactly "10_test".
 */
package com.tortemex.fread.commonlib.view.other;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.AppConfigManager;

/**
 * @ClassName: FYDebugActivity
 * @Description: 调试信息页面
 */
public class FYDebugActivity extends Activity {

    /**
     * Empty by default, so copying fails until a value is assigned to this static field.
     */
    public static String deviceToken = "";
    private View copyButton;
    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.debug_page_device_token_copy_btn) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (!TextUtils.isEmpty(deviceToken) && null != clipboard){
                    ClipData clip = ClipData.newPlainText("token",deviceToken);
                    clipboard.setPrimaryClip(clip);
                    CommonUtils.showToast("success",false);
                }else{
                    CommonUtils.showToast("failed",false);
                }
            }
        }
    };



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fy_debug_activity_layout);
        String application = AppConfig.getUserSessionKey();
        String channel = AppConfig.getChannel();
        boolean isOpenHotfix = AppConfigManager.getInstance().isHotfixOpen();
        ((TextView) findViewById(R.id.debug_page_application)).setText("application:"+application);
        ((TextView) findViewById(R.id.debug_page_channel)).setText("channel:"+channel);
        ((TextView) findViewById(R.id.debug_page_hotfix)).setText("isOpenHotfix:"+isOpenHotfix);
        copyButton = findViewById(R.id.debug_page_device_token_copy_btn);
        copyButton.setOnClickListener(copyClickListener);
        // Calling equals on the literal means a null channel also hides the button.
        if (!"10_test".equals(channel)){
            copyButton.setVisibility(View.GONE);
        }


    }
}
