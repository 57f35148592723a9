/*
 * Caches the server's chapter-update results for a set of books and uses them to show new-chapter
 * badges and to raise the chapter totals stored in reading history. checkUpdates sends one
 * request. Its success callback replaces the cached list, sets updateLoaded and calls the caller
 * back. Until that first success, showUpdateBadge and syncChapterTotal return without doing
 * anything. Both look up a book through findUpdateInfo, which matches on book id plus a mapping
 * between type codes.
 */
package com.tortemex.fread.framework.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.model.BookUpdateInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.database.BookHistoryDao;
import com.tortemex.fread.operation.BookUpdateRequest;

import java.util.ArrayList;
import java.util.List;

public class BookUpdateChecker {
    private List<BookUpdateInfo> updateInfos = new ArrayList<>();
    /**
     * This flag becomes true on the first successful result and nothing here sets it back to
     * false.
     */
    private boolean updateLoaded;

    /**
     * 查询更新
     */
    public void checkUpdates(AppCompatActivity activity, List<BookInfo> bookInfoList, UpdateCallback callback) {
        Logger.log();
        // A null or empty list sends no request, so the callback never fires.
        if(bookInfoList == null || bookInfoList.isEmpty())
            return;
        Logger.log();
        new BookUpdateRequest(activity, bookInfoList, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                Logger.log();
                updateInfos.clear();
                // The result is cast unchecked. An object that is not a List would throw
                // ClassCastException here, before the flag is set.
                updateInfos.addAll((List<BookUpdateInfo>) object);
                updateLoaded = true;
                callback.onUpdated();
            }

            @Override
            public void onMessage(String error) {
                // On error the cached list, the flag and the caller's callback are all left
                // untouched.
                Logger.log("errorMsg:" + error);
            }
        });
    }

    /**
     * 根据是否有新章节显示或隐藏更新标记
     */
    public void showUpdateBadge(BookInfo bookInfo, View dotView) {
        //更新信息尚未加载,则直接返回
        if(!updateLoaded){
            return;
        }
        BookUpdateInfo updateInfo  = findUpdateInfo(bookInfo);
        // The badge shows only when the server count is strictly higher. For example, server 120
        // against local 118 shows it. Equal counts, or no matching entry, hide it.
        if (updateInfo != null && updateInfo.getChapterTotalNum() > bookInfo.getChapterTotalSize()) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

    /**
     * 同步章节信息总数
     */
    public void syncChapterTotal(BookInfo bookInfo, int type, SyncCallback syncCallback) {
        Logger.log();
        //更新信息尚未加载,不同步记录更新数
        if(!updateLoaded){
            return;
        }
        BookUpdateInfo updateInfo = findUpdateInfo(bookInfo);
        if (updateInfo != null) {
            Logger.log();
            //同步更新记录的章节总数
            //type 阅读数据类型(0：小说， 1：漫画)
            if (type == 0) {
                Logger.log();
                // For type 0 only, onDone fires when no history record exists or when the stored
                // total was raised. It does not fire for a record already up to date. Types 1 and
                // other values never call it.
                BookInfo dbbook = new BookHistoryDao().getBookInfo(bookInfo.getBookId());
                if (dbbook == null) {
                    Logger.log();
                    if (syncCallback != null) {
                        syncCallback.onDone();
                    }
                }
                // The stored total is only ever raised, never lowered.
                if(dbbook!=null && updateInfo.getChapterTotalNum() > dbbook.getChapterTotalSize()){
                    dbbook.setChapterTotalSize(updateInfo.getChapterTotalNum());
                    new BookHistoryDao().saveBook(dbbook, true);
                    Logger.log();
                    if (syncCallback != null) {
                        syncCallback.onDone();
                    }
                }
            } else if (type == 1) {
                // Type 1 reads its record through getComicInfo. Every other type reads through
                // getBookInfo.
                BookInfo dbBookInfo = new BookHistoryDao().getComicInfo(bookInfo.getBookId());
                if(dbBookInfo!=null && updateInfo.getChapterTotalNum() > dbBookInfo.getChapterTotalSize()){
                    dbBookInfo.setChapterTotalSize(updateInfo.getChapterTotalNum());
                    new BookHistoryDao().saveBook(dbBookInfo, true);
                }
            }else{
                Logger.log();
                BookInfo dbBookInfo = new BookHistoryDao().getBookInfo(bookInfo.getBookId());
                if(dbBookInfo!=null && updateInfo.getChapterTotalNum() > dbBookInfo.getChapterTotalSize()){
                    dbBookInfo.setChapterTotalSize(updateInfo.getChapterTotalNum());
                    new BookHistoryDao().saveBook(dbBookInfo, true);
                }
            }
            // The in-memory object takes the server total whichever branch ran. A later
            // showUpdateBadge on this same object therefore hides the badge.
            bookInfo.setChapterTotalSize(updateInfo.getChapterTotalNum());
        }
    }

    private BookUpdateInfo findUpdateInfo(BookInfo bookInfo){
        if (updateInfos!= null && !updateInfos.isEmpty()) {
            for (BookUpdateInfo updateInfo : updateInfos) {
                // Book type 0 matches update type 2, 1 matches 1, and 2 matches 3. Any other book
                // type never matches. The first match in list order wins.
                if(updateInfo.getBookId().equals(bookInfo.getBookId()) && ((bookInfo.getType() == 0 && updateInfo.getType() == 2) || (bookInfo.getType() == 1 && updateInfo.getType() == 1) || (bookInfo.getType() == 2 && updateInfo.getType() ==3))){
                    return updateInfo;
                }
            }
        }
        return null;
    }

    public interface UpdateCallback {
        void onUpdated();
    }

    public interface SyncCallback {
        void onDone();
    }
}
