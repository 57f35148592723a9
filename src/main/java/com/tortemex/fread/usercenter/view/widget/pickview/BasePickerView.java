package com.tortemex.fread.usercenter.view.widget.pickview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.tortemex.fread.usercenter.view.widget.pickview.listener.CustomPickerListener;

/**
 * A bottom dialog: the caller's custom top layout (its finish / cancel buttons) above a row of
 * wheels. The subclasses add the wheels and report the choice in returnData.
 */
public abstract class BasePickerView {

    protected final Context context;
    protected final LinearLayout wheelRow;
    private final LinearLayout root;
    private Dialog dialog;

    protected BasePickerView(Context context, int layoutRes, CustomPickerListener customListener) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (layoutRes != 0) {
            View top = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(top);
            if (customListener != null) {
                customListener.customLayout(top);
            }
        }
        wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The whole picker view (top layout and wheels). */
    public View getRootView() {
        return root;
    }

    /** Reports the current choice to the select listener and closes the picker. */
    public abstract void returnData(View v);
}
