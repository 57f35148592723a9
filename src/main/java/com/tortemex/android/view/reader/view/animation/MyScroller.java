/*
 * Time-based easing animator for one or two coordinates: a start call records start, target and
 * duration, and each later computeScrollOffset call moves the current values along a viscous-fluid
 * curve of the elapsed fraction. When time runs out or every moving axis has reached its target,
 * the values snap to the targets and the scroller is marked finished. That call still returns true
 * and the next one returns false. Each step is rounded to a whole number, so callers that need
 * fractions must scale their coordinates up first.
 */
package com.tortemex.android.view.reader.view.animation;

public class MyScroller {
	// 构造变量
	private final float sViscousFluidScale = 16.0f;

	// 开始变量
	private double mStartX;
	private double mStartY;
	private double mFinalX;
	private double mFinalY;

	private double mDeltaX;
	private double mDeltaY;

	// 当前变量
	private boolean mFinished = true;
	private double mCurrX;
	private double mCurrY;
	private int mDuration;
	private long mStartTime;
	private float mDurationReciprocal;
	private boolean isScrollX = false;
	private boolean isScrollY = false;

	public MyScroller() {
	}

	public void startScrollX(double startX, double finalX, int duration) {
		mFinished = false;
		mCurrX = startX;
		mStartX = startX;
		mFinalX = finalX;
		mDeltaX = mFinalX - mStartX;
		
		// The Y axis is not animated here and gets a dummy 0 to 1 range; isScrollY is false, so
		// computeScrollOffset never moves it, and abortAnimation sets it to 1.
		mCurrY = 0.0f;
		mStartY = 0.0f;
		mFinalY = 1.0f;

		mDeltaY = mFinalY - mStartY;
		mDuration = duration;
		mStartTime = currentAnimationTimeMillis();
		mDurationReciprocal = 1.0f / (float) mDuration;
		isScrollX = true;
		isScrollY = false;
	}

	public void startScrollY(double startY, double finalY, int duration) {
		mFinished = false;
		mCurrX = 0.0f;
		mStartX = 0.0f;
		mFinalX = 1.0f;
		mDeltaX = mFinalX - mStartX;

		mCurrY = 0.0f;
		mStartY = startY;
		mFinalY = finalY;
		mDeltaY = mFinalY - mStartY;
		mDuration = duration;
		mStartTime = currentAnimationTimeMillis();
		mDurationReciprocal = 1.0f / (float) mDuration;
		isScrollX = false;
		isScrollY = true;
	}

	public void startScroll(double startX, double startY, double finalX, double finalY, int duration) {
		mFinished = false;
		mCurrX = startX;
		mStartX = startX;
		mFinalX = finalX;
		mDeltaX = mFinalX - mStartX;

		mCurrY = startY;
		mStartY = startY;
		mFinalY = finalY;
		mDeltaY = mFinalY - mStartY;
		mDuration = duration;
		mStartTime = currentAnimationTimeMillis();
		mDurationReciprocal = 1.0f / (float) mDuration;
		isScrollX = true;
		// A zero Y distance turns Y off, so only X decides when the animation ends early.
		if (0 == mDeltaY) {
			isScrollY = false;
			mCurrY = startY;
			mStartY = startY;
			mFinalY = startY;
			mDeltaY = mFinalY - mStartY;
			
		} else {
			isScrollY = true;
		}
	}

	/**
	 * Call this when you want to know the new location. If it returns true, the
	 * animation is not yet finished.
	 */
	public boolean computeScrollOffset() {
		if (mFinished) {
			return false;
		}

		int timePassed = (int) (currentAnimationTimeMillis() - mStartTime);

		// An axis that is not moving passes its own test, so the step runs while time remains and
		// no moving axis has reached its target yet.
		if (timePassed < mDuration && ((isScrollX && Math.abs(mCurrX - mFinalX) > 0) || !isScrollX)
				&& ((isScrollY && Math.abs(mCurrY - mFinalY) > 0) || !isScrollY)) {
			float sc = timePassed * mDurationReciprocal;
			sc = viscousFluid(sc);
			if (isScrollX) {
				mCurrX = mStartX + Math.round(sc * mDeltaX);
			}
			if (isScrollY) {
				mCurrY = mStartY + Math.round(sc * mDeltaY);
			}
		} else {
			abortAnimation();
		}
		return true;
	}

	private float viscousFluid(float x) {
		// Scaling by 16 puts most of the motion early: elapsed fraction 1/32 gives x = 0.5 and a
		// result of about 0.107, while 0.5 gives x = 8 and about 0.999. start equals the first
		// branch's value at x = 1, so the curve is continuous.
		x *= sViscousFluidScale;
		if (x < 1.0f) {
			x -= (1.0f - (float) Math.exp(-x));
		} else {
			float start = 0.36787945f;
			x = start + (1.0f - start) * (1.0f - (float) Math.exp(1.0f - x));
		}
		return x;
	}

	public double getStartX() {
		return mStartX;
	}

	public double getFinalX() {
		return mFinalX;
	}

	public double getCurrX() {
		return mCurrX;
	}

	public double getCurrY() {
		return mCurrY;
	}

	public void abortAnimation() {
		mCurrX = mFinalX;
		mCurrY = mFinalY;
		mFinished = true;
	}

	private long currentAnimationTimeMillis() {
		return System.currentTimeMillis();
	}
}
