/*
 * Reports the outcome of an Umeng share to the user as a toast for success, failure or cancel. On
 * success it also builds a ShareResultRequest from the content of the ShareImageTask that started
 * the share, and the task is kept only to read those fields.
 */
package com.tortemex.fread.commonlib.external;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.operation.ShareResultRequest;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareCallback implements UMShareListener {
    private final ShareImageTask shareTask;

    ShareCallback(ShareImageTask shareImageTask) {
        shareTask = shareImageTask;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        CommonUtils.showToast(AppContext.application.getString(R.string.fy_share_success), false);/*分享成功*/
        // The request uses the task's title, description and web URL. The cast means the task's
        // context must be an AppCompatActivity, or this throws ClassCastException.
        ShareResultRequest request = new ShareResultRequest((AppCompatActivity) shareTask.context, shareTask.title, shareTask.description, shareTask.webUrl);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        String message = "";
        if (throwable != null) {
            message = throwable.getMessage();
        }
        CommonUtils.showToast(AppContext.application.getString(R.string.fy_share_faild) + message, false);/*分享失败：*/
    }


    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        CommonUtils.showToast(AppContext.application.getString(R.string.fy_share_cancel), false);/*分享取消*/
    }
}
