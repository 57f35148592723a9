/*
 * Static helpers for the app's web view. They reset and walk back its step counter and title
 * stack, route a URL by its pattern in handleUrlLoading, read cache files, make URLs absolute and
 * build fade animations. The title stack is kept only on SDK 19 and up. goBackInWebView trims the
 * title list to the step, so the bar shows the title of the page returned to. Results reach the
 * page owner through WebViewListener.onCallback with the event names declared here.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.Activity;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.framework.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class WebViewUtils {

  /**
   * Event names passed as the first argument of WebViewListener.onCallback. PbNewWebViewLay reacts
   * to the title event and ignores the close event.
   */
  public static final String EVENT_SHOULD_OVERRIDE_URL = "shouldOverrideUrlLoading";
    public static final String EVENT_POP_BROWSER_CLOSE = "ifpopbrowserclose";
    public static final String EVENT_COMMON_CLOSE = "ifcommonclosecall";
    public static final String EVENT_COMMON_SET_TITLE = "ifcommonsettitle";
    /**
     * SDK level compared with getSdkVersion to decide whether titles are tracked.
     */
    public static final int KITKAT_SDK = 19;

    public interface JsBridgeCallback {
        void thirdlogin(String type, String data);
        void onResult(String item);
    }

    public interface NativeBridgeListener {
        void onPageReady();

        void lockTouchEvent();

        void onUrlChanged(String url);
    }

    /**
     * 重置webview 到打开是的状态
     */
    public static boolean resetWebView(IFNewWebView webView, IFNewWebView.WebViewListener webViewListener) {
        // Sets the step to 0, empties and drops the title list, and sends the close event. Any
        // exception is printed and swallowed, and the result is always true.
        Logger.log();
        try {
            webView.setStep(0);
            if(webView.getTitles()!=null){
                webView.getTitles().clear();
                webView.setTitles(null);
            }
            if(webViewListener!=null){
                webViewListener.onCallback(EVENT_COMMON_CLOSE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 返回上一页
     */
    public static void goBackInWebView(IFNewWebView webView, IFNewWebView.WebViewListener webViewListener) {
        Logger.log("goBack");
        // The step never drops below 0.
        if(webView.getStep()>0){
            webView.setStep(webView.getStep()-1);
        }
        // Title handling needs SDK 19 or higher, a title list, and a step still above 0 after the
        // decrement.
        if (WebViewUtils.getSdkVersion() >= WebViewUtils.KITKAT_SDK) {
            if(webView.getTitles()!=null){
                if(webView.getStep()>0){

                    // Clamps a step that outruns the list: step 6 with 4 titles becomes 3.
                    if (webView.getStep() > webView.getTitles().size() && webView.getTitles().size() > 0) {
                        webView.setStep(webView.getTitles().size() - 1);
                    }
                    String backTitle = "";
                    if (webView.getStep() > 0 && webView.getTitles().size() > 0) {
                        // Example: step 3 with titles [A, B, C, D] drops to 2, picks B at index 1
                        // and trims the list to [A, B], so the list ends no longer than the step.
                        backTitle = webView.getTitles().get(webView.getStep() - 1);
                    }
                    int end = webView.getStep();
                    while (webView.getTitles().size() > end) {
                        webView.getTitles().remove(end);
                    }
                    webViewListener.onCallback(EVENT_COMMON_SET_TITLE, backTitle);
                }


            }

        }
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        /*
		 * 当前页面不是指定站点的页面时，从历史记录中向前查找该站点的页面并按其位置回退，
		 * 找不到则直接后退
		 */
        if ((mWebBackForwardList.getCurrentIndex() > 0) && (mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()) != null) && !TextUtils.isEmpty(mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl()) && !mWebBackForwardList
                .getItemAtIndex(mWebBackForwardList
                        .getCurrentIndex())
                .getUrl().contains("books.site.example")) {
            // Searches back from the current entry for the newest history item on the marked host
            // and jumps straight to it. Example: at current index 3, off-site, with a site page at
            // 1, the step is 1 - 3 = -2, so goBackOrForward(-2) runs.
            boolean frontFrompageExist = false;
            for(int i = mWebBackForwardList.getCurrentIndex();i >= 0;i--){
                String url = mWebBackForwardList.getItemAtIndex(i).getUrl();
                if(!TextUtils.isEmpty(url) && url.contains("books.site.example")){
                    frontFrompageExist = true;
                    int step = i - mWebBackForwardList.getCurrentIndex();
                    webView.goBackOrForward(step);
                    break;
                }
            }
            // With no such entry, the web view goes back one page.
            if(!frontFrompageExist){
                Logger.log("goBack ifWebview");
                webView.goBack();
            }
        } else {
            // At the first entry, or on a page of the marked host, it simply goes back one page.
            Logger.log("goBack ifWebview");
            webView.goBack();
        }
    }

    /**
     * 读取缓存文件
     *
     * @param fileName 文件名
     * @return 返回字符串
     */
    public static synchronized String readCachedFile(String fileName) {
        // synchronized on the class, so reads of cache files from several threads run one after
        // another.
        String pathName = getCacheFilePath(fileName);
        StringBuilder stringBuilder = new StringBuilder();
        if (pathName != null) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            File file = new File(pathName);
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                String content = null;
                // Lines are joined without separators, so "a\nb" comes back as "ab".
                while ((content = bufferedReader.readLine()) != null) {
                    stringBuilder.append(content);
                }
                // The reader is closed only on success. An exception is printed, and whatever was
                // read so far is kept.
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty or unreadable file, or a null path, gives null rather than "".
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            return null;
        }
        return stringBuilder.toString();
    }

    /**
     * 处理加载的地址
     *
     * @param url             地址
     * @param backTitle2      上一个标题
     * @param nowTitle2       当前标题
     * @param webViewListener 回调
     */
    public static boolean handleUrlLoading(IFNewWebView webView, String url, String backTitle2, String nowTitle2, IFNewWebView.WebViewListener webViewListener) {
        // 处理shouldOverrideUrlLoading事件
        if (url != null && url.contains("android/loginsuccess/") && nowTitle2 != null) {
            // The login-success URL, with a current title, is the only case that returns true,
            // after resetting the view.
            return resetWebView(webView, webViewListener);
        }
        // Four URL patterns push the current title onto the stack when one is known, and
        // about:blank and VIP result pages reset the view.
        if (url != null && url.contains("xui.ptlogin2.qq.com") && nowTitle2 != null) {
            webView.pushTitle(nowTitle2, true);
        } else if (url != null && url.contains("api.weibo.com") && nowTitle2 != null) {
            webView.pushTitle(nowTitle2, true);
        } else if (url != null && url.contains("http://m.site.example/siteweb?ch=siteweb") && nowTitle2 != null) {
            webView.pushTitle(nowTitle2, true);
        } else if (url != null && url.contains("http://m.site.example/?ch=siteweb") && nowTitle2 != null) {
            webView.pushTitle(nowTitle2, true);
        } else if (url != null && url.contains("about:blank")) {
            Logger.log();
            resetWebView(webView, webViewListener);
        } else if (url != null && url.contains("android/vip_result")) {
            resetWebView(webView, webViewListener);
        } else {
            // Every other URL, null included, runs goBackInWebView.
            goBackInWebView(webView, webViewListener);
        }

        // Apart from the login-success case, the result is false.
        return false;
    }

    /**
     * Activity退出的渐隐动画
     *
     * @return AlphaAnimation
     */
    public static AlphaAnimation createActivityFadeAnimation(final Activity activity) {
        // A 200 ms fade from full to zero alpha.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boolean isMainBrowser = activity instanceof MainBrowserActivity;

            }
        });

        return animation;
    }

    /**
     * 向栈中添加标题
     */
    public static void addTitle(List<String> titles, String title) {
        // Titles are added only on SDK 19 and up.
        if (WebViewUtils.getSdkVersion() >= WebViewUtils.KITKAT_SDK) {
            if (titles == null) {
                titles = new ArrayList<String>();
            }
            titles.add(title);

        }
    }

    /**
     * 获取设备的SDK版本
     *
     * @return SDK版本
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // Parses Build.VERSION.SDK. A parse failure leaves 0, which fails every KITKAT_SDK
            // check.
            sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }

    /**
     * 获取根地址
     *
     * @return 根地址
     */
    public static String getExternalDir() {
        return AppConfig.getApiBaseUrl();
    }

    /**
     * 获取绝对地址
     *
     * @return 绝对地址
     */
    public static String toAbsoluteUrl(String url) {
        if ((url == null) || ("".equals(url)) || (url.toLowerCase().contains("http://")) || (url.toLowerCase().contains("https://"))) {
            return url;
        }

        return getExternalDir() + url;
    }

    /**
     * 获取缓存文件路径
     *
     * @param fileName 文件名
     * @return path
     */
    public static String getCacheFilePath(String fileName) {
        try {
            // The cache directory path and the file name are joined as given. An exception yields
            // null, which makes readCachedFile return null.
            return CommonUtils.getCacheDirPath() + fileName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
