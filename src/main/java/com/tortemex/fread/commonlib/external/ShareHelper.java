/*
 * Static entry points for sharing a web link through Umeng to WeChat, WeChat Moments, QQ and
 * QZone, and for paying an order through WeChat. The init methods register the platform keys with
 * PlatformConfig; the keys are read once from AppConfig into the static fields. Each share method
 * checks that the client app is installed, shows a toast and stops if it is not, and otherwise
 * passes the content to shareInternal. There a ShareImageTask is handed to BackgroundTask, which
 * fetches a thumbnail shrunk by compressToMaxKb and then starts the share.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.BackgroundTask;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.pay.order.WeChatPayOrderTask;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShareHelper {
    private static final int THUMB_SIZE = 150;
    /**
     * This is read once when the class loads, and the same value is the WeChat id passed to
     * PlatformConfig, to the payment request and to IWXAPI.
     */
    private static String wechatAppId = AppConfig.getPrivateUrl();
    private static String wechatAppSecret = AppConfig.getAuthorPageUrl();
    private static String qqAppId = AppConfig.getReaderFontSizeIndex();
    private static String qqAppKey = AppConfig.getReaderFontSize();

    // ------  微信 ---------
    public static void initWeixin(Context context) {
        // 1、友盟
        PlatformConfig.setWeixin(wechatAppId, wechatAppSecret);
        UMShareAPI.get(context);
    }

    public static void shareToWeixin(Context context, String shareTitle, String shareDescription, String shareUrl, String shareImageUrl) {
        // The context is cast to Activity for the install check, so callers must pass an Activity;
        // the same holds for every share method here.
        if (!UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_please_install_the_wechat), false);/*请先安装微信*/
            return;
        }
        shareInternal(context, shareTitle, shareDescription, shareUrl, shareImageUrl, SHARE_MEDIA.WEIXIN);
    }

    /**
     * WeChatPayOrderTask fetches the order's payment parameters. A non-null PayInfo is copied into
     * a PayReq and sent to the WeChat client, while a null result sends nothing and shows nothing.
     */
    public static void wechatPay(final AppCompatActivity activity, final String orderId) {
        // --- 1、开始服务器请求 ---
        new WeChatPayOrderTask(activity, orderId, new ResultCallback() {
            @Override
            public void onResult(Object _result) {
                PayInfo payInfo = (PayInfo) _result;
                if (payInfo != null) {
                    PayReq request = new PayReq();
                    request.appId = wechatAppId;//--- 参数 appid
                    request.partnerId = payInfo.getPartnerid();//--- 参数 商家Id
                    request.prepayId = payInfo.getPrepayid();//--- 参数 预支付交易会话ID
                    request.nonceStr = payInfo.getNoncestr();//--- 参数 随机字符串
                    request.timeStamp = payInfo.getTimestamp();//--- 参数 时间戳
                    request.packageValue = payInfo.getPackageValue();//--- 参数 扩展字段
                    request.sign = payInfo.getSign();//--- 签名
                    // 3、发送到微信
                    IWXAPI _api = WXAPIFactory.createWXAPI(activity, wechatAppId);
                    _api.sendReq(request);
                }
            }

            @Override
            public void onMessage(String _message) {
                // Any message the order task reports is shown unchanged as a toast.
                CommonUtils.showToast(_message, false);
            }
        });
    }

    //  ------- QQ -----------
    public static void initQQZone(Context context) {
        PlatformConfig.setQQZone(qqAppId, qqAppKey);
        UMShareAPI.get(context);
    }

    public static void shareToQQ(Context context, String shareTitle, String shareDescription, String shareUrl, String shareImageUrl) {
        if (!UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.QQ)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_please_install_the_QQ), false);/*请先安装QQ*/
            return;
        }
        shareInternal(context, shareTitle, shareDescription, shareUrl, shareImageUrl, SHARE_MEDIA.QQ);
    }

    public static void shareToQZone(Context context, String shareTitle, String shareDescription, String shareUrl, String shareImageUrl) {
        // The install check is for QQ, the same as in shareToQQ; only the platform passed to
        // shareInternal, QZONE, differs.
        if (!UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.QQ)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_please_install_the_QQ), false);/*请先安装QQ*/
            return;
        }
        shareInternal(context, shareTitle, shareDescription, shareUrl, shareImageUrl, SHARE_MEDIA.QZONE);
    }

    /**
     * Forwards the activity result to UMShareAPI, which uses it to finish a share started from
     * that activity and report it to ShareCallback.
     */
    public static void onActivityResult2(AppCompatActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static void shareToWeixinCircle(Context context, String title, String description, String webUrl, String imageUrl) {
        if (!UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_please_install_the_wechat), false);/*请先安装微信*/
            return;
        }
        shareInternal(context, title, description, webUrl, imageUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private static void shareInternal(Context context, String shareTitle, String shareDescription, String shareUrl, String shareImageUrl, SHARE_MEDIA share_media) {
        try {
            // Only the BackgroundTask is built here, and the ShareImageTask it receives carries
            // the content and does the download and the share. An exception while building it is
            // printed and the share is dropped with no message to the user.
            BackgroundTask backgroundTask = new BackgroundTask(new ShareImageTask(shareImageUrl, context, shareUrl, shareDescription, shareTitle, share_media));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces each occurrence of the app_name string with the label from the package manifest,
     * and replaceAll reads appName as a regular expression. For example, with app_name X and label
     * Y, "Get X" becomes "Get Y". A null or empty label returns the description unchanged.
     */
    static String replaceAppName(Context context, String description) {
        final String appName = AppContext.application.getString(R.string.app_name);
        String appLabel = getAppLabel(context);
        if (TextUtils.isEmpty(appLabel)) {
            return description;
        }
        return description.replaceAll(appName, appLabel);
    }

    private static synchronized String getAppLabel(Context context) {
        try {
            // Looks up this app's own label resource. Any failure, including a label resource that
            // is not found, is printed and yields null, which replaceAppName treats as no label.
            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            int stringId = applicationInfo.labelRes;
            return context.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeBitmap(byte[] _bytes) {
        // An empty array gives null instead of asking BitmapFactory to decode nothing.
        return _bytes.length != 0 ? BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length) : null;
    }

    /**
     * 压缩并获得bitmap
     *
     * @param _url 原图像的位置
     * @return 输出图像
     * @throws IOException
     */
    public static Bitmap downloadBitmap(String _url) throws IOException {
        URL url = new URL(_url);
        Bitmap bitmap;
        try (InputStream in = url.openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // Re-encodes the image as JPEG below 10 KB and decodes the bytes again, so the returned
        // bitmap carries the quality loss that keeps the share thumbnail small.
        byte[] _bytes = compressToMaxKb(bitmap, 10f);
        return decodeBitmap(_bytes);
    }

    public static byte[] compressToMaxBytes(Bitmap _original, int _maxBytes) {
        //压缩后byte数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int bytesSize;
        // The PNG pass ignores this quality because PNG is lossless; the value only matters for
        // the JPEG passes in the loop.
        int _quality = 100;
        //第一次压缩
        _original.compress(Bitmap.CompressFormat.PNG, _quality, baos);

        bytesSize = baos.toByteArray().length;
        while (bytesSize > _maxBytes) {
            // Trace: the qualities encoded are 100, 90 and so on down to 20. After the pass at 20
            // the value becomes 10 and the loop breaks, so JPEG at 10 is never tried and the
            // result may still exceed _maxBytes.
            if (_quality == 10) {
                break;
            }
            baos.reset();//重置baos
            _original.compress(Bitmap.CompressFormat.JPEG, _quality, baos);//将质量压缩到原来的_quality
            bytesSize = baos.toByteArray().length;
            _quality -= 10;
        }
        byte[] _target = baos.toByteArray();
        return _target;
    }

    /**
     * @param bitmap       the bitmap to compress
     * @param maxKb the max size of the return bytes array. Unit KB.
     * @return the bytes array.
     */
    public static byte[] compressToMaxKb(Bitmap bitmap, float maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int mQuality = 100;//默认压缩质量
            bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
            // The size is compared in KB by integer division. With maxKb 10, 10240 bytes gives 10
            // and loops again, while 10239 gives 9 and stops, so a fitting result is under 10240
            // bytes.
            while ((baos.toByteArray().length / 1024) >= maxKb) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
                if (mQuality == 1) {//若mQuality=1，已不能再通过改变大小来压缩图片到指定大小，直接把byte数组返回
                    break;
                }
                mQuality -= 10;
                // After quality 10 the step gives 0, which is raised to 1, the lowest JPEG
                // quality, for one last pass. If that is still too big the loop breaks and the
                // over-size bytes are returned.
                if (mQuality <= 0) {
                    mQuality = 1;
                }
            }
            byte[] bytes = baos.toByteArray();
            CommonUtils.logDebug("compressBitmap return length = " + bytes.length);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null is returned only when encoding throws, for example on a null bitmap, and the stream
        // is closed either way.
        return null;
    }
}
