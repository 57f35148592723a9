/*
 * Reads the extra key/value pairs of a push message and routes the message to one of three
 * callback actions: open the bookshelf, open the bookstore, or open a URL. Only pushes whose
 * pushkind is "topic" or "bookdetail" are acted on, and all other pushes are dropped without
 * notice. Any exception raised while handling is caught and printed.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.umeng.message.entity.UMessage;

import java.util.Iterator;
import java.util.Map;

public class PushMessageHandler {


    /**
     * These are the leveltype values that select the shelf and store callbacks.
     */
    public static final String bookshelfKind = "bookshelf";
    public static final String bookstoreKind = "bookstore";
    public void handlePushMessage(UMessage msg, Context context, PushCallback callback){
        try {
            if (msg.extra!=null&&msg.extra.entrySet()!=null){
                String pushKind =null;
                String webUrl = null;
                String scheme = null;
                String levelType = null;
                // Keys are matched exactly and case-sensitively. Unknown keys are skipped, and a
                // null key is guarded against before comparing.
                Iterator<Map.Entry<String,String>> iter = msg.extra.entrySet().iterator();
                while (iter.hasNext()){
                    Map.Entry<String,String> kv = iter.next();
                    String key = kv.getKey();
                    String value = kv.getValue();
                    if (key!=null&&key.equals("pushkind")) {
                        pushKind = value;
                    } else if (key!=null&&key.equals("weburl")) {
                        webUrl = value;
                    } else if (key!=null&&key.equals("scheme")) {
                        scheme = value;
                    } else if (key!=null&&key.equals("leveltype")) {
                        levelType = value;
                    }
                }
                if (pushKind!=null&&(pushKind.equals("topic")|| pushKind.equals("bookdetail"))){
                    // Without a scheme, weburl is used, with the version tag appended. For
                    // example, "a?x=1" becomes "a?x=1&v=" plus the tag, and "a" becomes "a?v="
                    // plus the tag. A shelf or store push may carry no url at all.
                    if (TextHelper.isEmptyString(scheme) && webUrl != null){
                        if (webUrl.indexOf("?")!=-1)
                            scheme = webUrl +"&v="+AppConfig.getVersionTag();
                        else
                            scheme = webUrl +"?v="+AppConfig.getVersionTag();
                    }
                    // leveltype picks the target: bookshelf or bookstore take priority. Anything
                    // else, including a missing value, falls through to openUrl, which then
                    // receives null when neither scheme nor weburl was sent.
                    if (levelType!=null&&levelType.equals(bookshelfKind)){
                        //跳转到书架页
                        if (callback!=null)
                            callback.openBookshelf(context);
                    }else if (levelType!=null&&levelType.equals(bookstoreKind)){
                        //跳转到书店页
                        if (callback!=null)
                            callback.openBookstore(context);
                    }else {
                        //跳转到详情页
                        if (callback!=null)
                            callback.openUrl(context,scheme);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The caller implements this to perform the navigation. With a null callback, the handler
     * still parses the message but does nothing.
     */
    public interface PushCallback {
        void openBookstore(Context context);
        void openUrl(Context context,String url) ;
        void openBookshelf(Context context);
    }
}
