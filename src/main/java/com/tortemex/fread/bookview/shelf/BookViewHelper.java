/*
 * Static helpers for shelf and reader code. They wrap BookHistoryDao calls for shelf records and
 * build on-disk paths under the storage root's fread/books/<bookId> folder. They also delete a
 * book's directory entries, chapters and files, and launch BookViewActivity with a bundle stored
 * under the BookActivity extra. The comment, reward and share dialogs open only after
 * AppConfig.checkBookCache passes. Each DAO helper creates a new BookHistoryDao for every call,
 * and the class itself has no fields.
 */
package com.tortemex.fread.bookview.shelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.FileUtil;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.navigation.PageNavigator;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.download.manager.DownloadNotifier;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.NewShareInfo;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.AdDialog;
import com.tortemex.fread.commonlib.view.other.CommentDialog;
import com.tortemex.fread.commonlib.view.other.RewardDialog;
import com.tortemex.fread.database.BookHistoryDao;
import com.tortemex.fread.database.ChapterDirectoryDao;
import com.tortemex.fread.database.ChapterDirectoryDao2;
import com.tortemex.fread.operation.RewardInfoTask;
import com.tortemex.fread.operation.ShareInfoTask;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BookViewHelper {

    public static void registerDownloadCallback(String bookId, DownloadNotifier.ChapterOpenCallback callback) {
        DownloadNotifier.register(bookId, callback);
    }

    public static void unregisterDownloadCallback(String bookId, DownloadNotifier.ChapterOpenCallback callback) {
        DownloadNotifier.unregister(bookId, callback);
    }

    public static BookInfo getBookInfo(String bookId) {
        return new BookHistoryDao().getBookInfo(bookId);
    }

    /**
     * Builds the per-book .down file path, for example root/fread/books/42/42.down for bookId 42.
     */
    public static String getDownloadPath(String bookId) {
        return CommonUtils.getStoragePath() + "/fread/books/" + bookId + "/" + bookId + ".down";
    }

    /**
     * Chapter files sit in the same folder as bookId_chapter.ifz, for example 42_7.ifz for chapter
     * 7 of book 42.
     */
    public static String getChapterFilePath(String bookId, int chapNumber) {
        return CommonUtils.getStoragePath() + "/fread/books/" + bookId + "/" + bookId + "_" + chapNumber + ".ifz";
    }

    public static void saveBookList(List<BookInfo> bookInfos) {
        // Passes false as the saveBooks flag, while saveBooks and addHistory pass true.
        new BookHistoryDao().saveBooks(bookInfos, false);
    }

    public static void shareBook(final AppCompatActivity activity, final String bookId) {
        // The share dialog is built only when the task delivers a non-null result, and task
        // messages are ignored.
        new ShareInfoTask(activity, bookId, new ResultCallback() {
            @Override
            public void onResult(Object shareInfo) {
                if (shareInfo != null) {
                    new AdDialog(activity, (NewShareInfo) shareInfo);
                }
            }

            @Override
            public void onMessage(String message) {

            }
        });
    }

    public static String getChapterFilePathByType(String bookId, int chapNumber, int type) {
        // Only styleNumber2 yields a .txt path. ifzBookType and every other type fall back to
        // .ifz, so an unknown type maps to the same file as getChapterFilePath.
        if (AppConfig.ifzBookType == type) {
            return CommonUtils.getStoragePath() + "/fread/books/" + bookId + "/" + bookId + "_" + chapNumber + ".ifz";
        } else if (AppConfig.styleNumber2 == type) {
            return CommonUtils.getStoragePath() + "/fread/books/" + bookId + "/" + bookId + "_" + chapNumber + ".txt";
        } else {
            return CommonUtils.getStoragePath() + "/fread/books/" + bookId + "/" + bookId + "_" + chapNumber + ".ifz";
        }
    }

    public static void saveReadProgress(String bookId, int now) {
        // Stores the value through updateRecommendStatus; ShelfManager calls this with 0.
        new BookHistoryDao().updateRecommendStatus(bookId, now);
    }

    public static void deleteBookFiles(String bookId) {
        // All three steps share one try block, so an exception from a DAO skips the later
        // deletions, including the folder removal, and is only printed.
        try {
            // 目录
            new ChapterDirectoryDao2().deleteDirectory(bookId);
            // 章节
            new ChapterDirectoryDao().deleteChaptersByBook(bookId);
            FileUtil.deleteDir(CommonUtils.getStoragePath() + "/fread/books/" + bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startBookView(Context context, String bookId) {
        // Opens at chapter 0; startBookViewAtChapter also posts its own PauseMusicEvent.
        EventBus.getDefault().post(new PauseMusicEvent());
        startBookViewAtChapter(context, bookId, 0);
    }

    public static void showBookInfoDialog(AppCompatActivity activity, String bookId) {
        // Type 1 passes bookId as the third argument, while showCommentDialog uses type 0 and
        // passes it as the fourth.
        if (AppConfig.checkBookCache(activity)) {
            new CommentDialog(activity, 1, bookId, "");
        }
    }

    public static void showBookDialog(AppCompatActivity activity, String bookId, CommentDialog.OnSubmitListener listener) {
        if (AppConfig.checkBookCache(activity)) {
            new CommentDialog(activity, 1, bookId, "", listener);
        }
    }

    public static void startBookViewAtChapter(Context context, String bookId, int chapterNum) {
        // Music is paused on the default EventBus before launching. The bundle is nested under the
        // BookActivity extra, so whoever reads the intent must fetch that bundle before reading
        // bookId and chapterNum.
        EventBus.getDefault().post(new PauseMusicEvent());
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        i.putExtra("BookActivity", bundle);
        i.setClass(context, BookViewActivity.class);
        context.startActivity(i);
    }

    public static void startBookViewAtOffset(Context context, String bookId, int chapterNum, int offset) {
        EventBus.getDefault().post(new PauseMusicEvent());
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        // Same launch as startBookViewAtChapter, with an extra offset key in the bundle.
        bundle.putInt("offset", offset);
        Intent i = new Intent();
        i.putExtra("BookActivity", bundle);
        i.setClass(context, BookViewActivity.class);
        context.startActivity(i);
    }

    /**
     * verify is forwarded unchanged to BookHistoryDao.saveBooks.
     */
    public static void addBooks(List<BookInfo> bookInfos, boolean verify) {
        new BookHistoryDao().saveBooks(bookInfos, verify);
    }

    public static void removeBookFromShelf(String bookId) {
        new BookHistoryDao().deleteBook(bookId);
    }

    public static void saveBooks(List<BookInfo> bookinfos) {
        // Same as addBooks with verify set to true.
        new BookHistoryDao().saveBooks(bookinfos, true);
    }

    public static List<BookInfo> getAllBooks() {
        return new BookHistoryDao().getAllBooks();
    }

    /**
     * Navigation uses the application context from AppContext rather than an activity, with bundle
     * keys bookId and chapterNum.
     */
    public static void openBookChapter(FragmentManager fragmentManager, String bookId, int chapterNum) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        PageNavigator.navigate(AppContext.application, bundle);
    }

    public static void requestReward(AppCompatActivity activity, String bookId, RewardCallback callback) {
        // Requests reward info only if checkBookCache passes. A null result is dropped silently,
        // while task messages appear as a toast.
        if (AppConfig.checkBookCache(activity)) {
            new RewardInfoTask(activity, bookId, new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (object != null) {
                        callback.onReward((RewardInfo) object);
                    }
                }

                @Override
                public void onMessage(String message) {
                    CommonUtils.showToast(message, false);
                }
            });
        }
    }

    /**
     * Receives the RewardInfo from requestReward; it is called only for non-null results.
     */
    public interface RewardCallback {
        void onReward(RewardInfo rewardInfo);
    }

    public static RewardDialog createRewardDialog(AppCompatActivity activity, RewardInfo info, String bookId, boolean isBookFragment, int status, boolean isMonthTicket) {
        return new RewardDialog(activity, info, bookId, isBookFragment, status, isMonthTicket);
    }

    public static void showCommentDialog(AppCompatActivity activity, String bookId) {
        if (AppConfig.checkBookCache(activity)) {
            // Type 0 with bookId as the fourth argument, the reverse of the placement in
            // showBookInfoDialog.
            new CommentDialog(activity, 0, "", bookId);
        }
    }

    public static void showCommentDialogWithCallback(AppCompatActivity activity, String bookId, CommentDialog.OnSubmitListener listener) {
        if (AppConfig.checkBookCache(activity)) {
            new CommentDialog(activity, 0, "", bookId, listener);
        }
    }

}
