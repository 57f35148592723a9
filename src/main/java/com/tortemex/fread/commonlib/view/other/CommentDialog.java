/*
 * Input dialog that posts either a reply (mode 1, using replyId) or a comment (any other mode,
 * using threadId) of up to 500 characters. It shows itself when constructed; onCreate wires the
 * edit field, limiter and submit button and focuses the field after a short delay. On success the
 * optional OnSubmitListener runs, a web refresh event goes out on the common EventBus and the
 * dialog closes. A server message is shown as a toast and also closes it, and every dismiss hides
 * the keyboard and detaches the limiter.
 */
package com.tortemex.fread.commonlib.view.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.EventBus;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.operation.CommentRequest;
import com.tortemex.fread.operation.ReplyRequest;
import com.tortemex.fread.framework.utils.TextLimitWatcher;

/**
 * @Description 评论对话框
 */
public class CommentDialog extends BaseDialog {

    /**
     * Set only by the five-argument constructor; the shorter constructor leaves it null, and the
     * null checks below then skip the call.
     */
    private OnSubmitListener onSubmitListener;

    private TextLimitWatcher inputLimiter;
    /**
     * 1 selects a reply; any other value selects a new comment.
     */
    private int mode;

    public interface OnSubmitListener {
        public void onSubmitted();
    }

    private EditText commentEdit;
    private Button submitButton;

    private String replyId;
    private String threadId;

    protected AppCompatActivity activity;

    /**
     * 写评论
     *
     * @param activity
     */
    public CommentDialog(AppCompatActivity activity, int mode,
                         String replyId, String threadId) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.replyId = replyId;
        this.threadId = threadId;
        this.show();
    }

    /**
     * Description: 发布评论
     */
    private void publishComment(String content) {
        // A missing thread id or empty text shows the input-comments toast and sends nothing, so
        // the dialog stays open for editing.
        if (TextUtils.isEmpty(threadId) || TextUtils.isEmpty(content)) {
            CommonUtils.showToast(
                    AppContext.application.getString(R.string.fy_input_comments),
                    false);
            return;
        }

        // Both callback paths close the dialog; only success notifies the listener and posts
        // "event_web_refresh".
        CommentRequest commentRequest = new CommentRequest(activity, threadId,
                content, new ResultCallback() {
            @Override
            public void onResult(Object result) {

                if (onSubmitListener != null) {
                    onSubmitListener.onSubmitted();
                }

                // 发布成功，通知web页面刷新数据
                EventBus.getInstance().post("event_web_refresh");
                dismiss();
            }

            @Override
            public void onMessage(String message) {
                // Appending "" turns a null message into the text "null" instead of passing null
                // to the toast.
                CommonUtils.showToast(message + "", false);
                CommentDialog.this.dismiss();
            }
        });
    }

    /**
     * Description: 发布回复
     */
    private void publishReply(String content) {
        // Same validation as publishComment, but it needs replyId instead of threadId.
        if (TextUtils.isEmpty(replyId) || TextUtils.isEmpty(content)) {
            CommonUtils.showToast(AppContext.application
                    .getString(R.string.fy_enter_the_reply_content), false);
            return;
        }

        new ReplyRequest(activity, replyId, content, new ResultCallback() {
            @Override
            public void onMessage(String message) {
                CommonUtils.showToast(message + "", false);
                CommentDialog.this.dismiss();
            }

            @Override
            public void onResult(Object result) {
                CommonUtils.showToast(AppContext.application
                        .getString(R.string.fy_reply_success), false);
                // Here the refresh event is posted only when a listener was supplied, whereas
                // publishComment posts it on every success.
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmitted();
                    // 回复成功，通知web页面刷新数据
                    EventBus.getInstance().post("event_web_refresh");
                }
                dismiss();
            }
        });
    }

    /**
     * Every close path ends here, so the keyboard opened by focusInput is hidden and the watcher
     * is unbound from the edit field.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        InputMethodManager mImm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        if (inputLimiter != null) {
            inputLimiter.unbind();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_comment_layout);
        inputLimiter = new TextLimitWatcher();
        commentEdit = (EditText) findViewById(R.id.fy_comment_edt);
        commentEdit.setHint(AppContext.application.getResources().getString(R.string.fy_input_comments));
        // Limits the field to 500 characters and passes the fy_et_limit string to the watcher.
        inputLimiter.bind(commentEdit, null, 500, AppContext.application.getResources().getString(R.string.fy_et_limit));
        submitButton = (Button) findViewById(R.id.fy_comment_submit);
        submitButton.setText(AppContext.application.getResources().getString(R.string.fy_publish));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(commentEdit.getText().toString());
            }
        });
        setCanceledOnTouchOutside(true);
        // Focus and the keyboard request run 200 ms after onCreate, posted through a Handler on
        // the thread that runs onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput(commentEdit);
            }
        }, 200);

        // Base input-dialog setup runs last, after the content view and listeners exist.
        super.initInputDialog(savedInstanceState);
    }

    @SuppressLint("StringFormatInvalid")
    protected void submit(String content) {
        // For example, mode 1 with replyId "r1" sends a reply to r1; mode 0 sends a comment on
        // threadId.
        if (mode == 1) {
            publishReply(content);
        } else {
            publishComment(content);
        }
    }

    /**
     * Has no effect until onCreate has assigned commentEdit.
     */
    public void setCommentText(String comment) {
        if (commentEdit != null)
            commentEdit.setText(comment);
    }

    public void setCommentTextRes(int resId) {
        if (commentEdit != null)
            commentEdit.setText(resId);
    }

    /**
     * Makes the field focusable in both touch and non-touch modes before requesting focus, then
     * asks the input method to show the keyboard for it.
     */
    public void focusInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Same as the four-argument constructor plus a listener called after a successful post; the
     * listener is assigned before show(), so it is in place once the dialog is running.
     */
    public CommentDialog(AppCompatActivity activity, int mode,
                         String replyId, String threadId, OnSubmitListener onSubmitListener) {
        super(activity);
        this.onSubmitListener = onSubmitListener;
        this.activity = activity;
        this.mode = mode;
        this.replyId = replyId;
        this.threadId = threadId;
        this.show();
    }
}
