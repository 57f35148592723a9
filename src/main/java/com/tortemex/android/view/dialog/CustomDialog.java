package com.tortemex.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the legacy dialogs: no title, transparent window so the layout draws its own frame.
 * {@link #setView(View)} gives the content.
 */
public class CustomDialog extends Dialog {

	private View contentView;

	public CustomDialog(Context context) {
		super(context);
		init();
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		if (contentView != null) {
			setContentView(contentView);
		}
	}

	/** The dialog's content; can be given before or after show(). */
	public void setView(View view) {
		contentView = view;
		if (isShowing()) {
			setContentView(view);
		}
	}

	public View getView() {
		return contentView;
	}
}
