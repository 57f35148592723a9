/*
 * A View that draws a thumb drawable under a row of tabs and slides it to the chosen tab. The
 * width is split into countRow equal cells, or into four cells in TDTabModel, where the thumb is
 * two cells wide on row 0 and one cell wide elsewhere. setData must run before layout, since
 * onLayout and onDraw use thumbDrawable. setTargetRow works out the horizontal distance and, in
 * TDTabModel, a width change. An inner Runnable then drives a Scroller whose x is the offset and
 * whose y is the thumb width, posting itself each frame until the scroll ends.
 */
package com.tortemex.android.view.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

public class TabScrollView extends View
{

	public static final int			NomalModel			= 111;

	public static final int			TDTabModel			= 211;

	private Drawable				thumbDrawable;

	private AnimationRunnable		currentAnimationRunnable;

	private int						currentXOffset		= 0;

	private int						currentRow			= 0;

	/**
	 * Divisor for getRowWidth outside TDTabModel, so a count of zero would throw on the integer
	 * division.
	 */
	private int						countRow			= 4;

	private int						rowWidth			= 0;

	private int						animationRowWidthStart		= 0;
	
	private int						animationRowWidthDistance	= 0;
	
	private int						model				= NomalModel;

	public TabScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setData(int countRow, int model, int resId)
	{
		this.countRow = countRow;
		this.model = model;
		thumbDrawable = getContext().getResources().getDrawable(resId);
	}

	public void setCurrentRow(int currentRow)
	{
		this.currentRow = currentRow;
	}

	/**
	 * Recomputes and caches the cell width on every call; a 400 px view gives 100 in TDTabModel
	 * and 80 with countRow 5.
	 */
	public int getRowWidth()
	{
		if (model == TDTabModel)
			rowWidth = getWidth() / 4;
		else
			rowWidth = getWidth() / countRow;
		return rowWidth;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Runs only while rowWidth is still 0, so the first placement happens once, on the first
		// layout that yields a nonzero width.
		if (rowWidth == 0)
		{
			if (model == TDTabModel && currentRow == 0) {
				thumbDrawable.setBounds(0, 0, getRowWidth() * 2, this.getBottom() - this.getTop());
			}
			else if (model == TDTabModel && 1 == currentRow)
			{
				// Row 1 in TDTabModel starts at cell 2, because row 0 spans cells 0 and 1.
				currentXOffset = getRowWidth() * 2;
				thumbDrawable.setBounds(0, 0, getRowWidth(), this.getBottom() - this.getTop());
			}
			else
			{
				// Any other start row, including TDTabModel rows above 1, is reset to 0, and the
				// thumb starts one cell wide at the left.
				currentRow = 0;
				thumbDrawable.setBounds(0, 0, getRowWidth(), this.getBottom() - this.getTop());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The drawable's bounds always start at x 0, so this translation alone positions it.
		canvas.translate(currentXOffset, 0);
		thumbDrawable.draw(canvas);
	}

	public void setTargetRow(int row)
	{
		if (currentRow != row)
		{
			int diffDistance;
			if (model == TDTabModel)
			{
				if (currentRow == 0)
				{
					// Leaving row 0 shrinks the thumb from two cells to one: it starts at 2w and
					// changes by -w.
					animationRowWidthStart		= rowWidth * 2;
					animationRowWidthDistance	= -rowWidth;
				}
				else if (row == 0)
				{
					// Returning to row 0 grows the thumb from one cell to two.
					animationRowWidthStart		= rowWidth;
					animationRowWidthDistance	= rowWidth;
				}
				else
				{
					animationRowWidthStart		= rowWidth;
					animationRowWidthDistance	= 0;
				}
				if (row == 0)
				{
					diffDistance = -currentXOffset;
				}
				else
				{
					// Row r > 0 sits at cell r+1 because row 0 covers two cells; with w=100, going
					// to row 2 from offset 200 gives 300 - 200 = 100.
					diffDistance = rowWidth * (row+1) - currentXOffset;
				}
			}
			else
			{
				// Uses the rowWidth cached by the last getRowWidth call, not the current view
				// width.
				diffDistance = rowWidth * row - currentXOffset;
				
				animationRowWidthStart 		= 0;
				animationRowWidthDistance	= 0;
			}
			currentRow = row;
			// One runnable is reused: end aborts any running scroll, and start restarts from the
			// current offset.
			if (currentAnimationRunnable != null)
			{
				currentAnimationRunnable.end();
			}
			else
			{
				currentAnimationRunnable = new AnimationRunnable();
			}
			currentAnimationRunnable.start(diffDistance);
		}
	}

	private class AnimationRunnable implements Runnable
	{
		private Scroller scroller;

		public AnimationRunnable()
		{
			scroller = new Scroller(getContext());
		}
		
		public void start(int diffDistance)
		{
			// The Scroller's y axis carries the thumb width, moving from animationRowWidthStart by
			// animationRowWidthDistance over 400 ms.
			scroller.startScroll(currentXOffset, animationRowWidthStart , diffDistance, animationRowWidthDistance, 400);
			post(this);
		}

		public void run()
		{
			if (scroller.computeScrollOffset())
			{
				currentXOffset = scroller.getCurrX();
				// Outside TDTabModel the width stays as onLayout set it.
				if (model == TDTabModel)
				{
					thumbDrawable.setBounds(0, 0, scroller.getCurrY(), TabScrollView.this.getBottom() - TabScrollView.this.getTop());
				}
				invalidate();
				post(this);
			}
			else
			{
				// Stops the scroll; no further frame is posted.
				end();
			}
		}

		public void end()
		{
			scroller.abortAnimation();
		}
	}
}
