/*
 * Routes app deep links to bookstore screens. It accepts a Uri only when its authority is
 * fyreader, reads the type query parameter, and dispatches to RouteLauncher, AppConfig, the pay
 * service or the book viewer, pulling any further arguments from type-specific query parameters.
 */
package com.tortemex.fread.bookstore.route;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.fread.app.router.UriHandler;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.framework.utils.StringUtils;

public class DeepLinkHandler implements UriHandler {

    private static final String SCHEME = "fyreader";

    @Override
    public boolean handle(@NonNull Activity activity, @NonNull Uri uri) {
        if (!SCHEME.equals(uri.getAuthority())){
            return false;
        }
        String type = uri.getQueryParameter("type");
        if("bookRoom".equals(type)){
            RouteLauncher.startBookRoom(activity);
        }else if("leaderBoard".equals(type)){
            RouteLauncher.startRank(activity);
        }else if("finishBook".equals(type)){
            // Several types reuse the id parameter for different things: a finished-book ID here,
            // a book ID for bookDetail and bookComment, and a page URL for h5.
            String caID = uri.getQueryParameter("id");
            RouteLauncher.startFinishBook(activity,caID);
        }else if("hotSpot".equals(type)){
            RouteLauncher.startInformationFlow(activity);
        }else if ("bookDetail".equals(type)){
            String bookId = uri.getQueryParameter("id");
            RouteLauncher.startBookDetail(activity,bookId);
        }else if("bookComment".equals(type)){
            String bookId = uri.getQueryParameter("id");
            String cmID = uri.getQueryParameter("cmID");
            RouteLauncher.startCommentAndReply(activity,cmID,bookId);
        }else if ("h5".equals(type)){
            String url = uri.getQueryParameter("id");
            // An h5 link whose URL fails isOwnPage opens nothing but still returns true, so the
            // link counts as handled.
            if (AppConfig.isOwnPage(url)) {
                AppConfig.openPageWithSubtitle(activity,url,"",AppConfig.defaultStyleName);
            }
        }else if("classify".equals(type)){
            String ids = uri.getQueryParameter("classfyIDs");
            String title = uri.getQueryParameter("titlename");
            String isShowText = uri.getQueryParameter("isShow");
            RouteLauncher.startClassify(activity,ids,title,isShowText);
        }else if("vip".equals(type)){
            AppConfig.updateBookCache(activity);
        } else if(("recharge".equals(type))){
            RouterHub.getPayService().startRecharge(activity);
        }else if (("bookReader".equals(type))){
            // bookReader reads bookId rather than id, and chapterNum is converted with
            // StringUtils.toInteger before the reader opens at that chapter.
            String bookId = uri.getQueryParameter("bookId");
            String chapterNum = uri.getQueryParameter("chapterNum");
            BookViewHelper.startBookViewAtChapter(activity,bookId, StringUtils.toInteger(chapterNum));
        } else {
            // a type this handler does not know is left to the next handler
            return false;
        }
        // handled: claims the link, so no later handler (or a second registration) opens it again
        return true;
    }
}
