/*
 * Uploads one image file as the multipart "file" part, together with a "type" form field, through
 * UploadRequest. The type also becomes the TagCallback's tag and picks the label appended to the
 * progress text, so a screen uploading several kinds of image can tell the results apart. On
 * success the callback receives the "imgurl" string from the response; a non-200 code or any other
 * message goes to onMessage.
 */
package com.talnoria.tapRead.api;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.api.base.UploadRequest;
import com.talnoria.tapRead.api.callback.TagCallback;
import com.tortemex.fread.app.AppContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadImageRequest extends UploadRequest {

    /**
     * These are the three type values; each is sent as it is and matched in getUploadLabel.
     */
    public static final String TYPE_AVATAR = "avatar";

    public static final String TYPE_COVER = "cover";

    public static final String TYPE_CONTENT = "content";

    public UploadImageRequest(AppCompatActivity context, TagCallback tagCallback, final String type, File dataFile) {
        super(context, tagCallback);

        Map<String, String> sMap = new HashMap<>();
        sMap.put("type", type);

        Map<String, File> fileParams = new HashMap<>();
        fileParams.put("file", dataFile);
        // The tag is set before the upload starts, so it is already in place when any result
        // arrives.
        if (tagCallback != null) {
            tagCallback.setTag(type);
        }
        String str = AppContext.application.getString(R.string.fy_uploading) + getUploadLabel(type);
        upload(com.tortemex.fread.config.ServerSetting.url("https://books.example/api/upload/"), sMap, fileParams, str);
    }

    /**
     * Maps a type constant to its localized name; any other value yields null.
     */
    private String getUploadLabel(String type) {
        switch (type) {
            case UploadImageRequest.TYPE_AVATAR:
                return AppContext.application.getString(R.string.fy_avatar);
            case UploadImageRequest.TYPE_COVER:
                return AppContext.application.getString(R.string.fy_cover);
            case UploadImageRequest.TYPE_CONTENT:
                return AppContext.application.getString(R.string.fy_img_content);
            default:
                return null;
        }
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            // optString returns "" when the key is absent, so a response without imgurl yields an
            // empty string rather than null.
            return jsonObject.optString("imgurl");
        }
        return null;
    }

    @Override
    public void onSuccess(Object object) {
        if(callback != null){
            callback.onResult(object);
        }
    }

    @Override
    public boolean handleError(int code, String message, Object object) {
        if (code != 200) {
            if(callback != null){
                callback.onMessage(message);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if(callback != null){
            callback.onMessage(message);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {
    }
}
