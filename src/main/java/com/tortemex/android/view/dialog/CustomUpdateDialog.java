/*
 * A dialog with a title, a scrollable message, a progress bar and two buttons, built from
 * dialog_update_layout with the TANCStyle theme. show() runs in the constructor, so onCreate has
 * bound the views before any setter is called. Each setter checks its view for null and does
 * nothing otherwise. The progress bar can be shown or hidden and is returned by getPB so callers
 * can update it directly. The confirm button can be hidden, and both buttons take text and a
 * listener.
 */
package com.tortemex.android.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.android.R;

public class CustomUpdateDialog extends CustomDialog
{
	
	private ImageView imageview_icon;
	private TextView textview_title;
	private TextView textview_content;
	private ProgressBar textview_pb;
	private Button certainButton;
	private Button cancelButton;

	public CustomUpdateDialog(Context context)
	{
		super(context, R.style.TANCStyle);
		// show() here makes onCreate bind the views before the constructor returns.
		show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_layout);
		textview_title = (TextView) findViewById(R.id.dialog_update_layout_tv_title);
		textview_content = (TextView) findViewById(R.id.dialog_update_layout_tv_content);
		// Long messages scroll within the content view.
		textview_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		textview_pb = (ProgressBar) findViewById(R.id.dialog_update_layout_pb);
		certainButton = (Button) findViewById(R.id.dialog_update_layout_btn_1);
		cancelButton = (Button) findViewById(R.id.dialog_update_layout_btn_2);
	}
	
	public void setIcon(int id) 
	{
		if (imageview_icon != null)
		{
			imageview_icon.setImageResource(id);
		}
	}

	/**
	 * Takes String, so it overloads Dialog's CharSequence version; a CharSequence that is not a
	 * String goes to Dialog's own setTitle.
	 */
	public void setTitle(String title)
	{
		if (textview_title != null)
		{
			textview_title.setText(title);
		}
	}
	
	/**
	 * Writes into the layout's title view and does not call super, so the window title is left
	 * unset.
	 */
	@Override
	public void setTitle(int titleId)
	{
		if (textview_title != null)
		{
			textview_title.setText(titleId);
		}
	}

	public void setMessage(String message)
	{
		if (textview_content != null)
		{
			textview_content.setText(message);
		}
	}

	public void setMessage(int messageId)
	{
		if (textview_content != null)
		{
			textview_content.setText(messageId);
		}
	}
	
	/**
	 * true shows the bar; false sets GONE so it takes no space in the layout.
	 */
	public void isShowPB(boolean flag) 
	{
		if (flag)
		{
			if (textview_pb != null)
			{
				textview_pb.setVisibility(View.VISIBLE);
			}
		} 
		else
		{
			if (textview_pb != null)
			{
				textview_pb.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Gives callers the bar to set progress on directly.
	 */
	public ProgressBar getPB()
	{
		return textview_pb;
	}
	
	/**
	 * GONE rather than INVISIBLE, so the layout reflows without the button.
	 */
	public void showCertainButton(boolean flag) 
	{
		if (flag)
		{
			if (certainButton != null)
			{
				certainButton.setVisibility(View.VISIBLE);
			}
		} 
		else
		{
			if (certainButton != null)
			{
				certainButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void setCertainButton(int id, View.OnClickListener onClickListener)
	{
		if (certainButton != null)
		{
			certainButton.setText(id);
			certainButton.setOnClickListener(onClickListener);
		}
	}
	
	public void setCertainButton(String id, View.OnClickListener onClickListener)
	{
		if (certainButton != null)
		{
			certainButton.setText(id);
			certainButton.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * Unlike the confirm button, the cancel button has no hide method here.
	 */
	public void setCancelButton(int id, View.OnClickListener onClickListener)
	{
		if ( cancelButton != null)
		{
			cancelButton.setText(id);
			cancelButton.setOnClickListener(onClickListener);
		}
	}
	
	public void setCancelButton(String id, View.OnClickListener onClickListener)
	{
		if ( cancelButton != null)
		{
			cancelButton.setText(id);
			cancelButton.setOnClickListener(onClickListener);
		}
	}
	
}
