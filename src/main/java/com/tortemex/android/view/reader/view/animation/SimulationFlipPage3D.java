/*
 * Drives a three-page OpenGL page curl from touch input. translate maps touch points into a view
 * space where y runs from 1 at the top to -1 at the bottom and x runs from -width/height to
 * width/height. Drags feed updateCurlPos, which derives a curl position, direction and radius and
 * passes them through setCurlPos to the curling page. On release, onUp starts the inherited
 * scroller toward either the drag start (cancel) or past a page edge (turn). Each onDraw(GL10)
 * frame calls autoFlipPage to advance the scroller; when it ends, the page references are rotated
 * as needed and the callback is told whether the page turned.
 */
package com.tortemex.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public class SimulationFlipPage3D  extends FlipPage{
	private PointF mCurlDir = new PointF();
	private PointF mCurlPos = new PointF();
	private PointF mDragStartPos = new PointF();
	private PointF mPointerPos = new PointF();
	private RectF mpageRect = new RectF();
	/**
	 * View-space coordinates are multiplied by this before they go into the scroller and divided
	 * after, because the scroller rounds every step to a whole number; one view unit becomes a
	 * million steps.
	 */
	private final int scOverride = 1000000;
	/**
	 * False before the first onScroll of a drag and again after each onUp; only that first scroll
	 * replays the motion from the drag start.
	 */
	private boolean dragFlag = false;
	
	protected long mAnimationDurationTime = 1200;
	
	public SimulationFlipPage3D(int width, int height, BookPage mPagePre, BookPage mPageCurl, BookPage mPageNext) {
		this.width = width;
		this.height = height;
		// Release threshold in pixels: one sixth of the width with integer division, so 1080 gives
		// 180.
		this.flipPageMaxX = width / 6;
		
		this.mPagePre = mPagePre;
		this.mPageCurl = mPageCurl;
		this.mPageNext = mPageNext;
		updatePageRects();
	}
	
	@Override
	public void setCallBack(FlipPageCallBack animationCallBack){
		this.animationCallBack = animationCallBack;
	}
	
	@Override
	public void autoFlipPage() {
		if (mAnimate) {
			if (isAutoFlipPage) {
				animateEnd = false;
				if (scroller.computeScrollOffset()) {
					// Divided by scOverride, dis is 20/height view units; the view is 2 units
					// tall, so that is about 10 pixels on any screen. The animation therefore
					// stops once the pointer is that close to the target instead of waiting out
					// the slow eased tail.
					int dis = 20000000 / height;
					if ((scroller.getStartX() < scroller.getFinalX() && scroller.getCurrX() + dis < scroller.getFinalX())
							|| (scroller.getStartX() > scroller.getFinalX() && scroller.getCurrX() - dis > scroller.getFinalX())) {
						mPointerPos.x = (float) scroller.getCurrX() / scOverride;
						mPointerPos.y = (float) scroller.getCurrY() / scOverride;
						updateCurlPos(mPointerPos);
					} else {
						isAutoFlipPage = false;
					}
				} else {
					isAutoFlipPage = false;
				}
			}

			if (!isAutoFlipPage) {
				scroller.abortAnimation();
				mAnimate = false;

				// Both branches make the same forward rotation. A cancelled backward turn undoes
				// the reverse rotation made by setFlipNextPage(false), and a completed forward
				// turn makes the next page current. A completed backward turn needs no rotation
				// because setFlipNextPage already made the previous page the curling one.
				if (isBack && !isFlipNextPage) {
					BookPage mPageTemp = mPagePre;
					mPagePre = mPageCurl;
					mPageCurl = mPageNext;
					mPageNext = mPageTemp;
				} else if (!isBack && isFlipNextPage) {
					BookPage mPageTemp = mPagePre;
					mPagePre = mPageCurl;
					mPageCurl = mPageNext;
					mPageNext = mPageTemp;
				}

				updatePageRects();
				// Passes true when the page was turned rather than restored.
				animationCallBack.finish(!isBack);
				animationCallBack.animationDrawEnd();
				animateEnd = false;
			}
		}
	}
	@Override
	public void onDown(float x, float y) {
		isScroll = false;
		
		mPointerPos.set(x, y);
		translate(mPointerPos);
		mDragStartPos.set(mPointerPos);
		
		// Clamps the drag start into the page; top is the larger y here, so the tests run opposite
		// to screen coordinates.
		if (mDragStartPos.y > mpageRect.top) {
			mDragStartPos.y = mpageRect.top;
		} else if (mDragStartPos.y < mpageRect.bottom) {
			mDragStartPos.y = mpageRect.bottom;
		}
		
		if (mDragStartPos.x > mpageRect.right) {
			mDragStartPos.x = mpageRect.right;
		} else if (mDragStartPos.x < mpageRect.left) {
			mDragStartPos.x = mpageRect.left;
		}
	}
	
	@Override
	public void onScroll(float x, float y) {
		isScroll = true;
	
		mPointerPos.set(x, y);
		translate(mPointerPos);

		// On the first scroll of a drag, a 50 ms scroller run from the drag start to the pointer
		// is replayed in a tight loop, curling the page at each step so the fold does not jump.
		// The loop blocks this thread for up to 50 ms. Its last pass, after the scroller snaps to
		// the target, lands exactly on the pointer.
		if (!dragFlag) {
			scroller.abortAnimation();
			scroller.startScroll((int)(mDragStartPos.x * scOverride), (int)(mDragStartPos.y * scOverride),
					(int)(mPointerPos.x * scOverride), (int)(mPointerPos.y * scOverride), 50);
			boolean hasMore = scroller.computeScrollOffset();
			while (hasMore) {
				mPointerPos.x = (float) scroller.getCurrX() / scOverride;
				mPointerPos.y = (float) scroller.getCurrY() / scOverride;
				updateCurlPos(mPointerPos);
				hasMore = scroller.computeScrollOffset();
			}
		} else
			updateCurlPos(mPointerPos);
		dragFlag = true;
	}
	
	@Override
	public void onUp(float x, float y) {
		dragFlag = false;
		mPointerPos.set(x, y);
		translate(mPointerPos);
		isAutoFlipPage = true;
		mAnimate = true;
		scroller.abortAnimation();

		// x is the raw pixel coordinate here. Releasing a backward drag in the left sixth, or a
		// forward drag in the right sixth, after real scrolling, animates back to the drag start
		// and marks the turn as cancelled.
		if (x < flipPageMaxX && !isFlipNextPage && isScroll) {

			scroller.startScroll((int)(mPointerPos.x * scOverride),
					(int)(mPointerPos.y * scOverride), (int)(mDragStartPos.x * scOverride),
					(int)(mDragStartPos.y * scOverride), (int)mAnimationDurationTime);
			isBack = true;
		} else if (x > width- flipPageMaxX && isFlipNextPage && isScroll) {
			scroller.startScroll((int)(mPointerPos.x * scOverride),
					(int)(mPointerPos.y * scOverride), (int)(mDragStartPos.x * scOverride),
					(int)(mDragStartPos.y * scOverride), (int)mAnimationDurationTime);
			isBack = true;
		} else {
			if (isFlipNextPage) {
				scroller.startScroll((int)(mPointerPos.x * scOverride),
						(int)(mPointerPos.y * scOverride), (int)((mpageRect.left - mpageRect.width()) * scOverride),
						(int)(mDragStartPos.y * scOverride), (int)mAnimationDurationTime);
				isBack = false;
			} else {
				scroller.startScroll((int)(mPointerPos.x * scOverride),
						(int)(mPointerPos.y * scOverride), (int)(mpageRect.right * scOverride),
						(int)(mDragStartPos.y * scOverride), (int)mAnimationDurationTime);

				isBack = false;
			}
		}

		animationCallBack.callBackRepaint();
	}
	
	@Override
	public void setFlipNextPage(boolean isFlipNextPage) {
		this.isFlipNextPage = isFlipNextPage;
		
		// A forward turn starts at the right edge, with the current page curling over the
		// full-size next page.
		if (isFlipNextPage) {
			mDragStartPos.x = mpageRect.right;
			mPageNext.setRect(mViewRect);
			mPageNext.setFlipTexture();
			mPageNext.reset();
			mPageCurl.setRect(mpageRect);
			mPageCurl.setFlipTexture();
			mPageCurl.reset();
		} else {
			mDragStartPos.x = mpageRect.left;
			// A backward turn rotates the references so the previous page becomes the curling one,
			// the current page lies beneath as next, and the old next becomes previous; the margin
			// moves with the curling page.
			BookPage mPageTemp = mPagePre;
			mPagePre = mPageNext;
			mPageNext = mPageCurl;
			mPageCurl = mPageTemp;
			mPageNext.setRect(mViewRect);
			mPageNext.setMargin(null);
			mPageNext.setFlipTexture();
			mPageNext.reset();
			mPageCurl.setRect(mpageRect);
			mPageCurl.setMargin(mMargin);
			mPageCurl.setFlipTexture();
			mPageCurl.reset();
		}
	}

	private void updatePageRects() {

		float ratio = (float)width/height;
		
		mViewRect.top = 1.0f;
		mViewRect.bottom = -1.0f;
		mViewRect.left = -ratio;
		mViewRect.right = ratio;
		
		// Narrows the curling page by the right margin in view units (2 units span height pixels).
		// Height 1920 and margin 48 give 0.05, so with width 1080 the right edge drops from 0.5625
		// to 0.5125. mMargin must be non-null here.
		mViewRect.right = mViewRect.right - (mMargin.right * 2.0f/height);
		
		mpageRect.set(mViewRect);		
		
		// Restores the full width so the previous and next pages cover the whole view.
		mViewRect.right = ratio;
		
		mViewRect.set(mViewRect);
		
		mPagePre.setRect(mViewRect);
		mPagePre.setFlipTexture();
		mPagePre.reset();
		
		mPageNext.setRect(mViewRect);
		mPageNext.setFlipTexture();
		mPageNext.reset();
		
		mPageCurl.setRect(mpageRect);
		mPageCurl.setFlipTexture();
		mPageCurl.reset();
	}

	@Override
	public void stopAnimation() {
		isAutoFlipPage = false;
	}

	@Override
	public void onDraw(Canvas canvas, Bitmap preBitmap, Bitmap curBitmap, Bitmap nextBitmap) {
	}

	private void setCurlPos(PointF curlPos, PointF curlDir, double radius) {
		// A curl point at or past the right edge leaves the page flat.
		if (curlPos.x >= mpageRect.right) {
			mPageCurl.reset();
			animationCallBack.callBackRepaint();
		} else {
			if (curlPos.x < mpageRect.left) {
				curlPos.x = mpageRect.left;
			}

			// leftY is where the fold line (perpendicular to curlDir through curlPos) meets the
			// page's left edge. In the matched cases the direction is replaced so that this line
			// passes through the top-left or bottom-left corner.
			if (curlDir.y != 0) {
				float diffX = curlPos.x - mpageRect.left;
				float leftY = curlPos.y + (curlDir.x * diffX / curlDir.y);

				if (curlDir.y < 0 && leftY < mpageRect.top) {
					curlDir.x = curlPos.y - mpageRect.top;
					curlDir.y = mpageRect.left - curlPos.x;
				} else if (curlDir.y > 0 && leftY > mpageRect.bottom) {
					curlDir.x = mpageRect.bottom - curlPos.y;
					curlDir.y = curlPos.x - mpageRect.left;
				}
			}

	        double	dist;
	        dist = Math.sqrt(curlDir.x*curlDir.x + curlDir.y*curlDir.y);
	        
	        // A zero-length direction cannot be normalised, so the page is drawn flat.
	        if ( dist != 0 )
	        {
	            curlDir.x = (float) (curlDir.x/dist);
	            curlDir.y = (float) (curlDir.y/dist);
	            
	            mPageCurl.curl(mDragStartPos, curlPos, curlDir, radius);
	        }
	        else
	        {
	            mPageCurl.reset();
	        }
			
			// 请求刷新
			animationCallBack.callBackRepaint();
		}
	}

	private void updateCurlPos(PointF pointerPos) {
		// The curl radius is a fifth of the page width, capped at 0.5 view units.
		double radius = mpageRect.width() * (double) 0.2f;

		if (radius > 0.5) {
			radius = 0.5;
		}

		this.mCurlPos.set(pointerPos);

		if (isFlipNextPage) {
	    	mCurlDir.x = mCurlPos.x - mDragStartPos.x;
	    	mCurlDir.y = mCurlPos.y - mDragStartPos.y;
	        
	        float 	dist = (float) Math.sqrt(mCurlDir.x*mCurlDir.x + mCurlDir.y*mCurlDir.y);
	        double	curlLen = radius * Math.PI;
	        
	        // Near the end of a forward drag, once the distance exceeds two page widths minus half
	        // the curl circumference, the curl length and radius shrink toward zero so the page
	        // ends flat.
	        if ( dist > (mpageRect.width()*2) - curlLen ) {	
	        	curlLen = Math.max(mpageRect.width()*2 - dist, 0);
	            radius = curlLen / Math.PI;
	        }
	        
	        // For a long drag, the curl point moves back from the pointer toward the drag start by
	        // half the excess over the curl length. Page width 1 gives radius 0.2 and curl length
	        // about 0.628, so a drag of 1.0 moves it back by 0.186. Shorter drags push it forward
	        // by radius times the sine of an angle that grows with the square root of the fraction
	        // of curl length covered.
	        if ( dist >= curlLen ) {
	            double mid = (dist - (curlLen)) / 2;
	            mCurlPos.y -= mid * mCurlDir.y / dist;
	            mCurlPos.x -= mid * mCurlDir.x / dist;
	        } else {
	            double	r = Math.sqrt(dist / curlLen) * Math.PI;
	            double	t = radius * Math.sin(r);
	            mCurlPos.x += t * mCurlDir.x / dist;
	            mCurlPos.y += t * mCurlDir.y / dist;
	        }	
		} else {
			float pageLeftX = mpageRect.left;
			// On a backward turn, the radius shrinks to the distance from the left edge, and the
			// curl point moves left by up to one radius, less near the right edge.
			radius = Math.max(Math.min(mCurlPos.x - pageLeftX, radius), 0);
			float pageRightX = mpageRect.right;
			mCurlPos.x -= Math.min(pageRightX - mCurlPos.x, radius);
			mCurlDir.x = mCurlPos.x + mDragStartPos.x;
			mCurlDir.y = mCurlPos.y - mDragStartPos.y;
		}

		setCurlPos(mCurlPos, mCurlDir, radius);
	}
	
	@Override
	public void setBitmap(Bitmap currentBitmap, Bitmap preBitmap, Bitmap nextBitmap) {
		// Only the current page gets the margin, matching the narrowed rect it gets in
		// updatePageRects.
		if (mPageCurl != null && currentBitmap != null) {
			mPageCurl.setTexture(currentBitmap);
			mPageCurl.setMargin(mMargin);
		}
		if (mPagePre != null && preBitmap != null) {
			mPagePre.setTexture(preBitmap);
			mPagePre.setMargin( null);
		}
		if (mPageNext != null && nextBitmap != null) {
			mPageNext.setTexture(nextBitmap);
			mPageNext.setMargin( null);
		}
	}
	
	public void reset() {
		if (mPageCurl != null) {
			mPageCurl.resetTexture();
		}
		if (mPageNext != null) {
			mPageNext.resetTexture();
		}
		if (mPagePre != null) {
			mPagePre.resetTexture();
		}
	}

	public void translate(PointF pt) {
		  // Converts pixels to view space. x from 0 to width maps to left through right. Because
		  // height() of this rect is -2, y from 0 to height maps to 1 through -1, and the middle
		  // row gives 0.
		  pt.x = mViewRect.left + mViewRect.width() * pt.x / width;
		  pt.y = mViewRect.top - -mViewRect.height() * pt.y / height;
	}
	
	@Override
	public synchronized void setScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.flipPageMaxX = width / 6;
		updatePageRects();
		
		if (mPagePre != null) {
			mPagePre.resetTexture();
		}
		if (mPageCurl != null) {
			mPageCurl.resetTexture();
		}
		if (mPageNext != null) {
			mPageNext.resetTexture();
		}
	}
	
	@Override
	public synchronized void onDraw(GL10 gl) {
		// Advances the animation before drawing; the curling page is drawn last so it lies over
		// the other two.
		autoFlipPage();
		
		if (mPagePre != null) {
			mPagePre.onDrawFrame(gl);
		}
		if (mPageNext != null) {
			mPageNext.onDrawFrame(gl);
		}
		if (mPageCurl != null) {
			mPageCurl.onDrawFrame(gl);
		}

		// One-shot notification: the flag is cleared before the callback runs.
		if (animateEnd) {
			animateEnd = false;
			animationCallBack.animationDrawEnd();
		}
	}
	
	@Override
	public synchronized void clean() {
		// Nothing in this class recreates these objects, so touch and curl methods throw
		// NullPointerException after this call.
		mCurlDir = null;
		mCurlPos = null;
		mDragStartPos = null;
		mPointerPos = null;
		mpageRect = null;
	}
}
