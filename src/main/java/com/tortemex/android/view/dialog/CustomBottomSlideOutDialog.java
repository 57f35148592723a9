/*
 * A dialog pinned to the bottom of the screen, stretched to full width and given a slide animation
 * style. The constructor flags are stored and only applied in onCreate: back-key cancel, cancel on
 * outside touch, and whether the window fills the whole height or wraps its content. A null view
 * skips setContentView.
 */
package com.tortemex.android.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tortemex.android.R;

public class CustomBottomSlideOutDialog extends CustomDialog
{

	private boolean cancelable = true; // 设置dialog显示过程中返回按钮可以消掉dialog
										// false为不可消除dialog
	private View view = null;
	private boolean isCanceled = true; // 设置点击dialog以外区域是否可以隐藏dialog
	private boolean isFullParent = false;

	/**
	 * res is handed to the CustomDialog constructor; the other constructor leaves it out.
	 */
	public CustomBottomSlideOutDialog(Activity context, View v, int res, boolean isCancelable, boolean isCanceled, boolean isFullParent)
	{
		super(context, res);
		this.cancelable = isCancelable;
		this.isCanceled = isCanceled;
		this.isFullParent = isFullParent;
		this.view = v;
	}

	public CustomBottomSlideOutDialog(Activity context, View v, boolean isCancelable, boolean isCanceled, boolean isFullParent)
	{
		super(context);
		this.cancelable = isCancelable;
		this.isCanceled = isCanceled;
		this.isFullParent = isFullParent;
		this.view = v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(isCanceled);
		setCancelable(cancelable);
		if (view != null)
		{
			setContentView(view);
		}
		setDialogBottomStyle(this, isFullParent);

	}

	private void setDialogBottomStyle(CustomBottomSlideOutDialog pd, boolean isFullParent)
	{
		Window dialogWindow = pd.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);

		if (isFullParent)
		{
			// Full height when isFullParent, otherwise the height wraps the content; width always
			// fills the screen.
			dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
		else
		{
			dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
	}

}
