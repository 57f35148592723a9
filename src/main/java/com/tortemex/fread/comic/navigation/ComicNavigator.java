/*
 * Static entry points that open the comic dialogs and the reader. The reward and share flows run a
 * request first and open their dialog from its callback. The reward flow chains RewardInfoRequest
 * into IsFirstRechargeRequest before it shows RewardDialog. The chapter, options and reward entry
 * points first call AppConfig.checkBookCache and do nothing when it returns false. Both reader
 * entry points end in startComicReaderAtChapter.
 */
package com.tortemex.fread.comic.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.comic.interact.RewardInfoRequest;
import com.tortemex.fread.comic.interact.ShareInfoRequest;
import com.tortemex.fread.comic.view.ComicReaderActivity;
import com.tortemex.fread.comic.view.dialog.CommentReplyDialog;
import com.tortemex.fread.comic.view.dialog.RewardDialog;
import com.tortemex.fread.comic.view.subscribe.SubscribeDialog;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.NewShareInfo;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.view.other.AdDialog;
import com.tortemex.fread.operation.IsFirstRechargeRequest;

import org.greenrobot.eventbus.EventBus;

public class ComicNavigator {
    public static void showSubscribeDialog(AppCompatActivity activity, String comicId) {
        new SubscribeDialog(activity, comicId, 1);
    }

    public static void showChapterDialog(AppCompatActivity activity, String comicId) {
        if (AppConfig.checkBookCache(activity)) {
            // Here CommentReplyDialog gets 1 with comicId third. showComicOptionsDialog passes 0
            // with comicId fourth.
            new CommentReplyDialog(activity, 1, comicId, "");
        }
    }

    public static void showRewardDialog(AppCompatActivity activity, String comicId) {
        if (AppConfig.checkBookCache(activity)) {
            new RewardInfoRequest(activity, comicId, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // A null result opens no dialog. Messages from the request are shown as a
                    // non-long toast.
                    if (result != null) {
                        showRewardPayDialog(activity, (RewardInfo) result, comicId);
                    }
                }

                @Override
                public void onMessage(String msg) {
                    CommonUtils.showToast(msg, false);
                }
            });
        }
    }

    public static void showShareDialog(AppCompatActivity activity, String comicId) {
        // There is no cache check here, and the empty onMessage drops any message from the share
        // request.
        new ShareInfoRequest(activity, comicId, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    new AdDialog(activity, (NewShareInfo) result);
                }
            }

            @Override
            public void onMessage(String msg) {

            }
        });
    }

    public static void startComicReader(Context context, String comicId) {
        // Delegates with chapterNum 0, so both reader entry points share the event and intent
        // setup.
        startComicReaderAtChapter(context, comicId, 0);
    }

    public static void showComicOptionsDialog(AppCompatActivity activity, String comicId) {
        if (AppConfig.checkBookCache(activity)) {
            new CommentReplyDialog(activity, 0, "", comicId);
        }
    }

    private static void showRewardPayDialog(final AppCompatActivity activity, final RewardInfo rewardInfo, final String comicId) {
        new IsFirstRechargeRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The dialog opens here only for a non-null bean, and its first-recharge flag
                // becomes the last RewardDialog argument.
                if (result != null) {
                    IsFirstRechargeBean bean = (IsFirstRechargeBean) result;
                    new RewardDialog(activity, rewardInfo, comicId, bean != null && bean != null && bean.getIsFirstRecharge());
                }
            }

            @Override
            public void onMessage(String hint) {
                // If the recharge check reports a message instead, the dialog still opens with the
                // flag set to false.
                new RewardDialog(activity, rewardInfo, comicId, false);
            }
        });
    }

    public static void startComicReaderAtChapter(Context context, String comicId, int chapterNum) {
        //发送暂停音乐事件
        EventBus.getDefault().post(new PauseMusicEvent());
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        bundle.putInt("chapterNum", chapterNum);
        Intent intent = new Intent();
        // comicId and chapterNum travel inside a Bundle under the "ComicActivity" extra key, not
        // as top-level extras.
        intent.putExtra("ComicActivity", bundle);
        intent.setClass(context, ComicReaderActivity.class);
        context.startActivity(intent);

    }
}
