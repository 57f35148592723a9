/*
 * Shows a full-screen dialog announcing a gift amount for binding a phone number. The constructor
 * declines to show when the activity is missing, finishing or destroyed, or when the amount is not
 * positive. Otherwise show() runs onCreate, which fills in the amount and wires the clicks. The
 * close button only dismisses, while a tap on the root layout opens the phone-binding screen
 * marked as coming from the gift and then dismisses.
 */
package com.tortemex.fread.bookstore.view.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;

public class BindPhoneGiftDialog extends BaseDialog {
    private AppCompatActivity activity;
    private int giftAmount;

    public BindPhoneGiftDialog(AppCompatActivity activity, int giftAmount) {
        super(activity);
        // For an unusable activity or an amount of zero or less, the dialog never reaches show().
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || giftAmount <= 0){
            this.dismiss();
            return;
        }
        this.activity = activity;
        this.giftAmount = giftAmount;
        // Fields are set before show() because show() runs onCreate, where setupViews reads
        // giftAmount.
        show();
    }

    private void setupViews(){
        TextView contentView = findViewById(R.id.bind_phone_gift_content);
        contentView.setText(String.valueOf(this.giftAmount));
        findViewById(R.id.bind_phone_gift_close_btn).setOnClickListener(clickListener);
        findViewById(R.id.fl_root).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bind_phone_gift_close_btn) {
                BindPhoneGiftDialog.this.dismiss();
            }

            if (id == R.id.fl_root) {
                Intent intent = new Intent(activity, FYBindPhoneActivity.class);
                // Marks the binding screen as opened from this gift.
                intent.putExtra("IS_FROM_GIFT", true);
                activity.startActivity(intent);
                BindPhoneGiftDialog.this.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_bind_phone_gift_dialog_layout);
        setupViews();
        // A tap outside does not close the dialog, so the close button or the root tap is needed.
        this.setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The window spans the full screen width and height, centered.
        layoutParams.width = CommonUtils.getScreenWidth();
        layoutParams.height =  CommonUtils.getScreenHeight();
        window.setAttributes(layoutParams);
    }
}
