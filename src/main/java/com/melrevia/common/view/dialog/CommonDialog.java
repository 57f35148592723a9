package com.melrevia.common.view.dialog;

import android.content.Context;
import android.view.View;

import com.melrevia.common.base.dialog.TextDialog;

/**
 * Confirm dialog: a title, a message and a negative (left) and positive (right) button. It is the
 * {@link TextDialog} under the names confirm dialogs use; like it, it shows itself on construction.
 */
public class CommonDialog extends TextDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, boolean alternateLayout) {
        super(context, alternateLayout);
    }

    public void setMessage(String message) {
        setContentText(message);
    }

    public void setMessage(int message) {
        setContentText(message);
    }

    public void setNegativeButton(int text, View.OnClickListener listener) {
        setLeftButton(text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setLeftButton(text, listener);
    }

    public void setPositiveButton(int text, View.OnClickListener listener) {
        setRightButton(text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setRightButton(text, listener);
    }
}
