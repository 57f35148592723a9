/*
 * An ImageView used as a tab icon that swaps between a selected and an unselected image when its
 * selected state changes. Icons come either as resource ids or as BitmapDrawables, and an id set
 * to anything other than -1 is used before a drawable. When animation is on, selecting fades the
 * view to 30% alpha, swaps the image when that fade ends, then fades back in. Deselecting swaps
 * the image at once.
 */
package com.tortemex.android.view.customControls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class TabButton extends ImageView
{

	private BitmapDrawable selectedBitmap;
	private BitmapDrawable unSelectedBitmap;

	/**
	 * -1 means no resource id has been set; every swap checks the id first, so a set id wins over
	 * a drawable.
	 */
	private int selectedBitmapId = -1;
	private int unSelectedBitmapId = -1;

	private final int animationTime = 100;

	/**
	 * Only the four-argument setTabIcon changes this; the other setters leave it true.
	 */
	private boolean isAnimation = true;

	private Animation enterAnim;

	private Animation exitAnim;
	
	private boolean isSelect = false;
	
	public TabButton(Context context)
	{
		this(context, null);
	}

	public TabButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		enterAnim = new AlphaAnimation(0.3f, 1f);
		enterAnim.setDuration(animationTime);
		exitAnim = new AlphaAnimation(1f, 0.3f);
		exitAnim.setDuration(animationTime);
	}

	public void setTabIcon(int selectedResid, int unselectedResid)
	{
		this.selectedBitmapId = selectedResid;
		this.unSelectedBitmapId = unselectedResid;
		// The selected icon is applied only when setSelected(true) runs.
		setImageResource(unSelectedBitmapId);
	}

	public void setTabIcon(BitmapDrawable selectedDrawable, BitmapDrawable unselectedDrawable)
	{
		this.selectedBitmap = selectedDrawable;
		this.unSelectedBitmap = unselectedDrawable;
		setImageDrawable(unSelectedBitmap);
	}

	public void setTabIcon(int selectedResid, int unselectedResid, int bgId, boolean isAnimation)
	{
		this.selectedBitmapId = selectedResid;
		this.unSelectedBitmapId = unselectedResid;
		setImageResource(unSelectedBitmapId);
		setBackgroundResource(bgId);
		this.isAnimation = isAnimation;
	}
	
	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		// isSelect is read again when the exit fade ends, so a setSelected(false) during the 100
		// ms fade makes the end callback show the unselected icon instead.
		this.isSelect = selected;
		if (selected)
		{
			selectedAnim();
		}
		else
		{
			unSelectedAnim();
		}
	}

	private void selectedAnim()
	{
		if (isAnimation)
		{
			exitAnim.setAnimationListener(new Animation.AnimationListener()
			{

				public void onAnimationStart(Animation animation)
				{

				}

				public void onAnimationRepeat(Animation animation)
				{

				}

				public void onAnimationEnd(Animation animation)
				{
					if (isSelect)
					{
						if (selectedBitmapId != -1)
						{
							setImageResource(selectedBitmapId);
						}
						else if (selectedBitmap != null)
						{
							setImageDrawable(selectedBitmap);
						}

						// The fade back from 0.3 to full alpha starts only after the selected
						// image is in place.
						startAnimation(enterAnim);
					}
					else
					{
						if (unSelectedBitmapId != -1)
						{
							setImageResource(unSelectedBitmapId);
						}
						else if (unSelectedBitmap != null)
						{
							setImageDrawable(unSelectedBitmap);
						}
					}
				}
			});
			// The listener is replaced on each call, so only the latest one runs when this fade
			// ends.
			startAnimation(exitAnim);
		}
		else if (selectedBitmapId != -1)
		{
			setImageResource(selectedBitmapId);
		}
		else if (selectedBitmap != null)
		{
			setImageDrawable(selectedBitmap);
		}
	}
	
	/**
	 * Deselection never animates, even when isAnimation is true.
	 */
	private void unSelectedAnim()
	{
		if (unSelectedBitmapId != -1)
		{
			setImageResource(unSelectedBitmapId);
		}
		else if (unSelectedBitmap != null)
		{
			setImageDrawable(unSelectedBitmap);
		}
	}
}
