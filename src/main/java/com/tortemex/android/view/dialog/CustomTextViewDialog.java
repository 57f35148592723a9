/*
 * A two-button message dialog with a title and a scrollable body. The constructor calls show(),
 * which runs onCreate and binds the views from dialog_textview_layout. Each setter checks its view
 * for null, so a call made before the views are bound is dropped, not stored for later. Buttons
 * can be hidden, or given text and a click listener.
 */
package com.tortemex.android.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.android.R;

public class CustomTextViewDialog extends CustomDialog
{
	private TextView tipTitle;
	private TextView tipContent;
	private Button leftBtn;
	private Button rightBtn;

	public CustomTextViewDialog(Context context) {
		super(context);
		// show() here triggers onCreate, so the views exist as soon as the constructor returns.
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_textview_layout);
		tipTitle = (TextView) findViewById(R.id.dialog_textview_layout_tv_title);
		tipContent = (TextView) findViewById(R.id.dialog_textview_layout_tv_content);
		// Lets long content scroll inside the TextView.
		tipContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		leftBtn = (Button) findViewById(R.id.dialog_textview_layout_left_btn);
		rightBtn = (Button) findViewById(R.id.dialog_textview_layout_right_btn);
	}
	
	/**
	 * Returns null if onCreate has not run yet.
	 */
	public TextView getContentTextview()
	{
		return tipContent ;
	}
	
	public void setTipTitle(int id)
	{
		// Null only before onCreate; the title is then dropped.
		if (tipTitle != null)
		{
			tipTitle.setText(id);
		}
	}
	
	public void setTipTitle(String title)
	{
		if (tipTitle != null)
		{
			tipTitle.setText(title);
		}
	}
	

	public void setTipContent(String content)
	{
		if (tipContent != null)
		{
			tipContent.setText(content);
		}
	}
	
	public void setTipContent(int tipId)
	{
		if(tipContent != null)
		{
			tipContent.setText(tipId);
		}
	}
	
	public void hideLeftButton()
	{
		if( leftBtn != null )
		{
			leftBtn.setVisibility(View.GONE);
		}
	}
	
	public void hideRightButton()
	{
		if( rightBtn != null )
		{
			rightBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces any earlier listener; nothing here dismisses the dialog, so the listener must do
	 * it.
	 */
	public void setLeftButton(int id, View.OnClickListener onClickListener )
	{
		if( leftBtn != null )
		{
			leftBtn.setText(id);
			leftBtn.setOnClickListener(onClickListener);
		}
	}
	
	public void setLeftButton(String text, View.OnClickListener onClickListener )
	{
		if( leftBtn != null )
		{
			leftBtn.setText(text);
			leftBtn.setOnClickListener(onClickListener);
		}
	}
	
	public void setRightButton(int id, View.OnClickListener onClickListener )
	{
		if( rightBtn != null )
		{
			rightBtn.setText(id);
			rightBtn.setOnClickListener(onClickListener);
		}
	}
	
	public void setRightButton(String text, View.OnClickListener onClickListener )
	{
		if( rightBtn != null )
		{
			rightBtn.setText(text);
			rightBtn.setOnClickListener(onClickListener);
		}
	}
}
