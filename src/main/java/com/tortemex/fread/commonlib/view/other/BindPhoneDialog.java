/*
 * Prompt dialog asking the user to bind a phone number; it shows itself when constructed. onCreate
 * inflates the layout, wires the close and OK buttons, then hands off to BaseDialog.initDialog.
 * Close only cancels; OK cancels and opens FYBindPhoneActivity from the stored context.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.android.common.R;

public class BindPhoneDialog extends BaseDialog {

    private Context context;

    public BindPhoneDialog(Context context) {
        super(context);
        this.context = context;
        // show() here drives the dialog through onCreate, so the layout and button listeners are
        // in place once the constructor returns.
        this.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.close_iv) {
                cancel();
            }
            if (id == R.id.ok_tv) {
                cancel();
                Intent intent = new Intent(context, FYBindPhoneActivity.class);
                context.startActivity(intent);
            }
        }
    };

    private void setupViews() {
        // Touches outside do not close it; only the two buttons or back do.
        this.setCanceledOnTouchOutside(false);
        this.findViewById(R.id.ok_tv).setOnClickListener(clickListener);
        this.findViewById(R.id.close_iv).setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before setupViews, because findViewById searches this
        // layout.
        setContentView(R.layout.fy_dialog_bind_phone_layout);
        setupViews();
        super.initDialog(savedInstanceState);
    }

}
