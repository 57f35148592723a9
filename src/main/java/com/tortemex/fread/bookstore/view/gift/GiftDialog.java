/*
 * Shows a centered dialog offering a gift linked to the book name stored under
 * "fy_gift_scroll_key". The constructor stops when the activity is unusable; otherwise it reads
 * the name and shows the dialog. onCreate binds the close and claim buttons and builds a colored
 * message, dismissing at once if the name is empty. Claiming sends the receive-gift request only
 * when AppConfig.checkBookCache passes. Success records "1" under "fy_gift_key" and shows a toast;
 * failure shows the error. Both outcomes dismiss the dialog.
 */
package com.tortemex.fread.bookstore.view.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.request2.ReceiveGiftRequest;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class GiftDialog extends BaseDialog {
    private AppCompatActivity activity;
    private String bookName;
    private ImageView closeButton;
    private TextView contentView;
    private ImageView claimButton;

    public GiftDialog(AppCompatActivity activity) {
        super(activity);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()){
            dismiss();
            return;
        }
        this.activity = activity;
        // bookName is read before show(), because show() runs onCreate, where showRewardText uses
        // it.
        this.bookName = PreferenceUtils.getString("fy_gift_scroll_key");
        show();
    }

    private void claimGift() {
        // When the check fails, no request is sent and the dialog stays open.
        if (AppConfig.checkBookCache(activity)) {
            new ReceiveGiftRequest(activity, new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    // The claimed flag is stored before the toast, whatever kind of data comes
                    // back.
                    PreferenceUtils.putString("fy_gift_key","1");
                    // A String result is shown as given; any other result shows the generic
                    // success message.
                    if (data instanceof String){
                        CommonUtils.showToast(""+data,true);
                    }else {
                        CommonUtils.showToast(AppContext.application.getString(R.string.fy_upload_data_success),false);
                    }
                    GiftDialog.this.dismiss();
                }

                @Override
                public void onMessage(String errorMsg) {
                    CommonUtils.showToast(""+errorMsg,true);
                    GiftDialog.this.dismiss();
                }
            });
        }
    }

    private void bindViews(){
        closeButton = findViewById(R.id.fy_gift_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftDialog.this.dismiss();
            }
        });
        contentView = findViewById(R.id.fy_gift_content);
        claimButton = findViewById(R.id.fy_gift_get_btn);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimGift();
            }
        });
        showRewardText();
    }

    private void showRewardText(){
        // With no book name, the dialog dismisses itself while it is still being created.
        if (TextUtils.isEmpty(bookName)){
            dismiss();
            return;
        }
        String firstReward = AppContext.application.getString(R.string.fy_on_your_book_bag)+",";
        String secondReward = AppContext.application.getString(R.string.fy_voucher_sent_your_account);
        // The text is the first part plus a comma, then the book name, then the second part. For
        // example, a 10-character first part with its comma and a 4-character name give gray 0–10,
        // red 10–14 and gray from 14 to the end.
        String rewardText = firstReward +bookName+ secondReward;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(rewardText);
        ForegroundColorSpan foregroundColorSpanFirst = new ForegroundColorSpan(Color.parseColor("#444444"));
        ForegroundColorSpan foregroundColorSpanBookName = new ForegroundColorSpan(Color.parseColor("#f74849"));
        ForegroundColorSpan foregroundColorSpanSecond = new ForegroundColorSpan(Color.parseColor("#444444"));
        spannableStringBuilder.setSpan(foregroundColorSpanFirst,0,firstReward.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpanBookName,firstReward.length(),firstReward.length()+bookName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpanSecond,firstReward.length()+bookName.length(),firstReward.length()+bookName.length()+secondReward.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setText(spannableStringBuilder);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_gift_dialog_layout);
        bindViews();
        // Unlike the bind-phone gift dialog, a tap outside closes this one.
        this.setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width and height are both 80% of the screen width, making a square. A 1080 px-wide
        // screen gives an 864 x 864 window.
        layoutParams.width = (int) (CommonUtils.getScreenWidth() * 0.8);
        layoutParams.height = (int) (CommonUtils.getScreenWidth()*0.8);
        window.setAttributes(layoutParams);
    }
}
