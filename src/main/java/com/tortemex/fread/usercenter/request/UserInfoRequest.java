/*
 * Uploads profile edits (nickname, sex, birthday, area and an optional picture file) in one upload
 * call through AuthRequest. Text fields are turned into strings with null-safe defaults. Nickname
 * and area are re-encoded so their UTF-8 bytes survive as Latin-1 characters, and success and
 * messages are forwarded to the callback.
 */
package com.tortemex.fread.usercenter.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.AuthRequest;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.usercenter.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends AuthRequest {

    public UserInfoRequest(AppCompatActivity context, String filePath, UserInfo info, ResultCallback callback) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/user/postUesrInfo";
        Map<String, String> params = new HashMap<>();
        try {
            // The UTF-8 bytes are read back as ISO-8859-1, one char per byte: "é" (C3 A9) becomes
            // "Ã©", so a Latin-1 encoder restores the original bytes. A null info or nickname sends "".
            params.put("nickname", "" + new String(info == null || info.getNickname() == null ? "".getBytes() : info.getNickname().getBytes("UTF-8"), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
        }
        // For a null info both fields are sent as ""; otherwise each value is concatenated onto ""
        // and sent as text.
        params.put("sex", "" + (info == null ? "" : info.getSex()));
        params.put("birthday", "" + (info == null ? "" : info.getBirthday()));
        try {
            // Area is re-encoded the same way as the nickname. UTF-8 and ISO-8859-1 are both
            // required charsets on every Java platform, so the empty catch blocks are not reached
            // in practice.
            params.put("area", "" + new String(info == null || info.getArea() == null ? "".getBytes() : info.getArea().getBytes("UTF-8"), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
        }

        Map<String, File> files = new HashMap<>();

        if (!TextUtils.isEmpty(filePath)) {
            // The file is added only when a path is given, and it goes in under an empty field
            // name.
            files.put("", new File("" + filePath));
        }
        upload(url, params, files, AppContext.application.getString(R.string.saving_the_data));

    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        // Returns false after forwarding the message, unlike the sibling requests, which return
        // true.
        return false;
    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        return null;
    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }

}
