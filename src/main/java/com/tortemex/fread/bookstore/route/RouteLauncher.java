/*
 * Static helpers that start bookstore activities. Each one builds an Intent for its target and
 * puts its arguments in as string or boolean extras under fixed keys. The two MainBrowser starters
 * instead pack their options into a Bundle stored under the activity's class name, and openPage
 * hands off to UrlOpener. Every method calls startActivity directly on the Context it is given.
 */
package com.tortemex.fread.bookstore.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.fread.bookstore.view.BookClassifyActivity;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.BookRoomActivity;
import com.tortemex.fread.bookstore.view.CommentAndReplyActivity;
import com.tortemex.fread.bookstore.view.FinishBookActivity;
import com.tortemex.fread.bookstore.view.InformationflowActivity;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookstore.view.RankActivity;
import com.tortemex.fread.bookstore.view.activity.AudioBookListActivity;
import com.tortemex.fread.bookstore.view.activity.MasterRecommendActivity;
import com.tortemex.fread.bookstore.view.activity.VipAudioBookActivity;
import com.tortemex.fread.commonlib.external.UrlOpener;
import com.tortemex.fread.framework.utils.TextHelper;

public class RouteLauncher {

    public static void startBookDetail(Context context, String bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        // These key strings have to match the ones BookDetailActivity reads; a null bookId is
        // stored as a null extra.
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }

    public static void startCommentAndReply(Context context, String cmID, String bookId) {
        Intent intent = new Intent(context,CommentAndReplyActivity.class);
        // DeepLinkHandler passes cmID and bookId straight from the link, so either may be null
        // here.
        intent.putExtra("comment_id_key",cmID);
        intent.putExtra("comment_book_id_key",bookId);
        context.startActivity(intent);
    }

    public static void startMasterRecommend(Context context) {
        context.startActivity(new Intent(context, MasterRecommendActivity.class));
    }

    public static void startRank(Context context) {
        context.startActivity(new Intent(context, RankActivity.class));
    }

    public static void startVipAudioBook(Context context) {
        Intent intent = new Intent(context, VipAudioBookActivity.class);
        context.startActivity(intent);
    }

    public static void startBookRoom(Context context) {
        context.startActivity(new Intent(context, BookRoomActivity.class));
    }

    public static void startFinishBook(Context context, String id) {
        Intent intent= new Intent(context, FinishBookActivity.class);
        intent.putExtra("intent_key_id",id);
        context.startActivity(intent);
    }

    /**
     * Opens the same BookRoomActivity as startBookRoom; the only difference is the IS_SELECTED_VIP
     * boolean, which startBookRoom leaves absent.
     */
    public static void startBookRoomWithVip(Context context, boolean is_selected_vip) {
        Intent intent =new Intent(context, BookRoomActivity.class);
        intent.putExtra("IS_SELECTED_VIP",is_selected_vip);
        context.startActivity(intent);
    }

    public static void startInformationFlow(Context context) {
        context.startActivity(new Intent(context, InformationflowActivity.class));
    }

    public static void startClassify(Context context, String ids, String titlename, String isShowText) {
        Intent intent = new Intent(context, BookClassifyActivity.class);
        // All three values, isShowText included, are put as strings; DeepLinkHandler forwards the
        // classfyIDs, titlename and isShow query values unchanged.
        intent.putExtra("intent_key_cls_ids",ids);
        intent.putExtra("intent_key_title_name",titlename);
        intent.putExtra("intent_key_is_show",isShowText);
        context.startActivity(intent);
    }

    public static void openPage(Activity activity, String userCenterURl) {
        UrlOpener.openUrl(activity,userCenterURl);
    }

    /**
     * Each option is encoded as the string "1" when on and left out when off, and isStart is
     * inverted, so PAGE_WITHTITLE is set only when isStart is false. For example, isStart=false,
     * isSupportBack=true and isSupporRefresh=false give PAGE_STYLE, PAGE_URL,
     * PAGE_LEFT_BUTTONT_SHOW and PAGE_WITHTITLE.
     */
    public static void startMainBrowser(Context context, String type,String url,String bookId, boolean isStart, boolean isSupportBack, boolean isSupporRefresh) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // type + "" turns a null type into the text "null" instead of a null entry.
        bundle.putString(MainBrowserActivity.PAGE_STYLE, type + "");
        bundle.putString(MainBrowserActivity.PAGE_URL, url);
        if(isSupportBack){
            bundle.putString(MainBrowserActivity.PAGE_LEFT_BUTTONT_SHOW,"1");
        }
        if(isSupporRefresh){
            bundle.putString(MainBrowserActivity.PAGE_REFRESH,"1");
        }
        if(!isStart){
            bundle.putString(MainBrowserActivity.PAGE_WITHTITLE,"1");
        }
        // A bookId that TextHelper judges empty leaves PAGE_BOOKID out of the bundle.
        if (!TextHelper.isEmptyString(bookId)) {
            bundle.putString(MainBrowserActivity.PAGE_BOOKID, bookId);
        }
        // The bundle travels as a single extra keyed by MainBrowserActivity's fully qualified
        // class name, not as separate extras.
        intent.putExtra(MainBrowserActivity.class.getName(), bundle);
        intent.setClass(context, MainBrowserActivity.class);
        context.startActivity(intent);
    }

    /**
     * The parameter named activity can be any Context; both IDs go in under
     * AudioBookListActivity's own key constants.
     */
    public static void startAudioBookList(Context activity, String intent_key_classify_id, String ifengid) {
        Intent intent = new Intent(activity, AudioBookListActivity.class);
        intent.putExtra(AudioBookListActivity.INTENT_KEY_CLASSIFY_ID, intent_key_classify_id);
        intent.putExtra(AudioBookListActivity.INTENT_KEY_IFENG_ID,ifengid);
        activity.startActivity(intent);
    }

    /**
     * Uses the same bundle layout as startMainBrowser but never sets PAGE_REFRESH.
     */
    public static void startMainBrowserBasic(Context context, String type,String url,String bookId, boolean isStart, boolean isSupportBack) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(MainBrowserActivity.PAGE_STYLE, type + "");
        bundle.putString(MainBrowserActivity.PAGE_URL, url);
        if(isSupportBack){
            bundle.putString(MainBrowserActivity.PAGE_LEFT_BUTTONT_SHOW,"1");
        }
        if(!isStart){
            bundle.putString(MainBrowserActivity.PAGE_WITHTITLE,"1");
        }
        if (!TextHelper.isEmptyString(bookId)) {
            bundle.putString(MainBrowserActivity.PAGE_BOOKID, bookId);
        }
        intent.putExtra(MainBrowserActivity.class.getName(), bundle);
        intent.setClass(context, MainBrowserActivity.class);
        context.startActivity(intent);
    }
}
