/*
 * Builds its view tree in the constructor and keeps a reference to the message text. setMessage
 * later changes that text together with whether the dialog can be cancelled; until then the
 * message is empty and Dialog's default cancelability applies.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small "please wait" dialog: a spinner and a message. setMessage sets the text and whether the
 * user may cancel it with back.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 36, 48, 36);
        root.setBackgroundColor(Color.parseColor("#CC000000"));
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(0, 16, 0, 0);
        root.addView(messageView);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets only the translucent black panel show, not the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Outside touches never close the dialog; the back key follows setMessage's cancelable
        // flag.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message, boolean cancelable) {
        messageView.setText(message);
        setCancelable(cancelable);
    }
}
