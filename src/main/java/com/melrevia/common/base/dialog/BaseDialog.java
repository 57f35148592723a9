package com.melrevia.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the app's dialogs. The window has no title, and its frame is transparent so only the
 * dialog's own layout is drawn. Subclasses set their content view in onCreate and then run the
 * base creation, through super.onCreate or one of the names below (all the same step).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected void onCreateDefault(Bundle savedInstanceState) {
        onCreateBase(savedInstanceState);
    }

    protected void onCreateAlternate(Bundle savedInstanceState) {
        onCreateBase(savedInstanceState);
    }

    protected void onCreateLoading(Bundle savedInstanceState) {
        onCreateBase(savedInstanceState);
    }

    protected void initDialog(Bundle savedInstanceState) {
        onCreateBase(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
        onCreateBase(savedInstanceState);
    }

    protected void initBase(Bundle savedInstanceState) {
        onCreateBase(savedInstanceState);
    }

    protected void afterCreate(Bundle savedInstanceState) {
        onCreateBase(savedInstanceState);
    }

    protected void initInputDialog(Bundle savedInstanceState) {
        onCreateBase(savedInstanceState);
    }

    protected void initWindow(Bundle savedInstanceState) {
        onCreateBase(savedInstanceState);
    }

    /**
     * The base creation step itself: BaseDialog.onCreate, even when a subclass overrides onCreate.
     */
    private void onCreateBase(Bundle savedInstanceState) {
        BaseDialog.super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
