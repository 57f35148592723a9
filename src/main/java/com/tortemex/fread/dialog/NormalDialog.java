/*
 * Confirmation dialog built from dialog_normal_layout. Title and body are set through chainable
 * setters, and both buttons call an optional ButtonListener before the dialog dismisses itself.
 * With cancelAble false it becomes a one-button notice: the cancel button is relabelled, and the
 * confirm button and its divider are hidden. setCustomContent swaps the text body for another view
 * at the same position.
 */
package com.tortemex.fread.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.talnoria.blockChain.R;
import com.tortemex.fread.app.AppContext;

public class NormalDialog extends BaseDialog {

    private TextView contentView;
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private View buttonLine;
    private ButtonListener buttonListener;
    private LinearLayout buttonParent;
    private View customView;

    public NormalDialog(Context context , boolean cancelAble) {
        super(context);
        // Tapping outside closes the dialog whatever cancelAble is; that flag only changes the
        // buttons.
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_normal_layout);

        // Must run after setContentView, since findViewById searches that layout, and before the
        // cancelAble changes below use the fields.
        initViews();
        if(!cancelAble){
            cancelView.setText(AppContext.context.getString(R.string.fy_see_it));
            confirmView.setVisibility(View.GONE);
            buttonLine.setVisibility(View.GONE);
        }

    }


    private void initViews() {

        buttonParent = (LinearLayout) findViewById(R.id.normal_parent);
        titleView = (TextView) findViewById(R.id.normal_title);
        contentView = (TextView) findViewById(R.id.normal_content);
        cancelView = (TextView) findViewById(R.id.normal_cancel);
        confirmView = (TextView) findViewById(R.id.normal_confirm);
        buttonLine = findViewById(R.id.normal_btn_line);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null){
                    buttonListener.cancel();
                }
                // The callback runs first, so the listener still sees the dialog showing.
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null){
                    buttonListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public NormalDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }


    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public NormalDialog setContent(String content) {
        contentView.setText(content);
        return this;
    }
    public void setCustomContent(View customContent) {
        this.customView = customContent;
        // The index is read before removal so the new view lands where the text was. On a second
        // call contentView is absent, indexOfChild gives -1, and addView appends at the end.
        int index = buttonParent.indexOfChild(contentView);
        buttonParent.removeView(contentView);
        buttonParent.addView(customView,index);
    }

    public interface ButtonListener {
        void cancel();

        void onConfirm();
    }

}
