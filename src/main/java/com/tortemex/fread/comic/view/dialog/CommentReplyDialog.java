/*
 * Sends the text entered in a comment dialog either as a reply or as a new comment, depending on
 * the mode given at construction. Each path first checks that its target id and the text are
 * non-empty. If either is empty, it shows an input prompt and leaves the dialog open without
 * sending. Otherwise it starts a request whose callback shows a toast and dismisses the dialog on
 * both success and failure. A successful comment also posts event_web_refresh on the event bus so
 * listeners can reload; a successful reply posts nothing.
 */
package com.tortemex.fread.comic.view.dialog;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.EventBus;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.comic.interact.CommentRequest;
import com.tortemex.fread.comic.interact.ReplyRequest;
import com.tortemex.fread.commonlib.view.other.CommentDialog;

public class CommentReplyDialog extends CommentDialog {

    /**
     * Target of a new comment, checked only on the comment path.
     */
    private String commentTargetId;
    /**
     * Target of a reply, checked only when mode is 1.
     */
    private String replyTargetId;
    private int mode;
    protected AppCompatActivity activity;

    public CommentReplyDialog(AppCompatActivity activity, int mode, String replyTargetId, String commentTargetId) {
        super(activity, mode, replyTargetId, commentTargetId);
        // The same values go to the base constructor, and copies are kept here because submit and
        // the two publish paths read them.
        this.activity = activity;
        this.mode = mode;
        this.replyTargetId = replyTargetId;
        this.commentTargetId = commentTargetId;
    }

    // Mode 1 posts a reply; any other mode posts a comment.
    @Override
    protected void submit(String content) {
        if (mode == 1) {
            publishReply(content);
        } else {
            publishComment(content);
        }
    }

    private void publishComment(String content) {
        // TextUtils.isEmpty counts null as empty, so a missing id or text shows the prompt and
        // nothing is sent.
        if (TextUtils.isEmpty(commentTargetId) || TextUtils.isEmpty(content)) {
            CommonUtils.showToast(AppContext.application.getString(com.tortemex.fread.comic.R.string.fy_input_comments), false);
        } else {
            new CommentRequest(activity, commentTargetId, content, new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    CommonUtils.showToast(AppContext.application.getString(com.tortemex.android.common.R.string.fy_comment_success), false);
                    // Posted only on success, before the dialog is dismissed.
                    EventBus.getInstance().post("event_web_refresh");
                    CommentReplyDialog.this.dismiss();
                }

                @Override
                public void onMessage(String message) {
                    CommonUtils.showToast(message, false);
                    CommentReplyDialog.this.dismiss();
                }
            });
        }
    }

    private void publishReply(String content) {
        if (TextUtils.isEmpty(replyTargetId) || TextUtils.isEmpty(content)) {
            CommonUtils.showToast(AppContext.application.getString(com.tortemex.fread.comic.R.string.fy_enter_the_reply_content), false);
        } else {
            new ReplyRequest(activity, replyTargetId, content, new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    CommonUtils.showToast(AppContext.application.getString(com.tortemex.android.common.R.string.fy_reply_success), false);
                    CommentReplyDialog.this.dismiss();
                }

                @Override
                public void onMessage(String message) {
                    // Concatenating with "" turns a null message into the text "null"; the comment
                    // path passes the message on unchanged.
                    CommonUtils.showToast("" + message, false);
                    CommentReplyDialog.this.dismiss();
                }
            });
        }
    }
}
