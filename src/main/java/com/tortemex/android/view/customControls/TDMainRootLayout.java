/*
 * Stacks two child views and lets a horizontal drag, a fling or a selectBookShelf/selectBookStore
 * call slide between them, with MainActivity reporting which one is selected. During a drag,
 * doRotate turns finger movement into currentTranslate (a fraction of the screen width, from -1 to
 * 1) and currentAlpha (a tint strength capped at 0.6). dispatchDraw draws child 1 shifted by
 * widthPixels*currentTranslate and child 0 shifted by bookStoreOffset*currentTranslate under a
 * tinted overlay. On release the AccelerantTween drives onTweenValueChanged to finish or undo the
 * slide. onTweenFinished updates the activity's view index and sets isFinish, and the next
 * dispatchDraw posts ANIMATION_END or ANIMATION_CANCEL to the handler, which clears the animation
 * flags and lays the children out in their resting places.
 */
package com.tortemex.android.view.customControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.tortemex.android.R;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.view.MainActivity;

/**
 * Layout that arranges its children
 */
public class TDMainRootLayout extends FrameLayout implements TweenCallback {

     protected static final int ANIMATION_END = 1;
     private static final int ANIMATION_CANCEL = 0;
     private static final int CANCEL_ANIMATION_TIME = 200;
     private static final float SCREEN_DIVID_BY = 10f;
     private static final float START_TRANSLATE = 0;
     private static final float START_ALPHA = 0.6f;
     private float currentAlpha = START_ALPHA;
     private float currentTranslate = START_TRANSLATE;
     private int widthPixels;
     private int bookStoreOffset = 300;
     private boolean isAnimation = false;
     private boolean isStartDraw = false;
     private int mFirstMotionX = -1;
     private int mLastMotionX;
     private int mLastMotionY;
     private boolean isMoveToRight = false;
     private int averageDuration = 30;
     private int fastest_Duration = 35;
     private Bitmap rightSideBitmap;
     private boolean isFinish = false;
     private boolean isCancel = false;
     private CallBackInterface startAnimationBackInterface;
     private CallBackInterface endAnimationBackInterface;
     private long endTime;
     private boolean isWebViewTouch = false;
     /**
      * Runs once a tween has ended and been drawn. Cancel restores the start offsets, and restores
      * the tint only when child 0's page is selected. End re-lays the children for the page the
      * activity now reports.
      */
     private Handler handler = new Handler() {
         public void handleMessage(Message msg) {
         	switch (msg.what) {
			case ANIMATION_CANCEL:{
				isAnimation = false;
				isStartDraw = false;
				if(mainActivity.isSelectedBookShelf()) {
	    			currentAlpha = START_ALPHA;
				}
    			currentTranslate = START_TRANSLATE;
			}
				break;
			case ANIMATION_END: {
    			isAnimation = false;
    			isStartDraw = false;
    			currentTranslate = START_TRANSLATE;
    			if(mainActivity.isSelectedBookStore()) {
        			// Child 1 is parked just off the left edge, and child 0 fills the view.
        			getChildAt(1).layout(-widthPixels, 0, 0, getChildAt(1).getMeasuredHeight());
        			getChildAt(0).layout(0, 0, getChildAt(0).getWidth(), getChildAt(0).getMeasuredHeight());
    			} else {
        			getChildAt(1).layout(0, 0, getChildAt(1).getWidth(), getChildAt(1).getMeasuredHeight());
    				// Child 0 is pushed right by bookStoreOffset from its current left, and child
    				// 1 covers the view.
    				getChildAt(0).layout(getChildAt(0).getLeft() + bookStoreOffset, 0, getChildAt(0).getLeft() + getChildAt(0).getWidth() + bookStoreOffset, getChildAt(0).getMeasuredHeight());
    			}
			}
				break;	
			default:
				break;
			}
         };
     };
     /**
      * Reports frame progress back through the TweenCallback methods below and is given the
      * handler as well.
      */
     private AccelerantTween accelerantTween = new AccelerantTween(this, null, handler);         
     private float lastAlpha;
     private float lastTranslate;
     private GestureDetector mGestureDetector;
     private int mTouchSlop;
     private boolean isStartSwitchAnim;
     /**
      * Static, so every instance shares these two factors, and each new instance recomputes them
      * from the screen width.
      */
     private static float translateFactor;
     private static float alphaForctor;
     private MainActivity mainActivity;
     
    public TDMainRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The host context must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity)context;
        initTweenFactor();
    }
    public TDMainRootLayout(Context context) {
        super(context);
        mainActivity = (MainActivity)context;
        initTweenFactor();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mainActivity.isSelectedBookShelf()) {
			// With child 0's page selected, child 0 is offset right by bookStoreOffset, so child 1
			// on top of it shows fully.
			getChildAt(0).layout(getChildAt(0).getLeft() + bookStoreOffset , 0, getChildAt(0).getLeft()+getChildAt(0).getWidth() + bookStoreOffset , getChildAt(0).getMeasuredHeight());
		} else if(mainActivity.isSelectedBookStore()) {
			// With child 1's page selected, child 1 is moved out to the left, from -widthPixels to
			// 0.
			getChildAt(1).layout(-widthPixels, 0, 0, getChildAt(1).getMeasuredHeight());
		}
	}

	/*
	 * 初始化动画因数
	 */
	private void initTweenFactor() {
		widthPixels = Tools.getScreenWidth();
		// Durations scale with the screen width against a 480 px base. For a 1080 px screen,
		// averageDuration becomes 67 and fastest_Duration 78, bookStoreOffset becomes 360,
		// translateFactor becomes 1/1080 and alphaForctor becomes 1/2160.
		averageDuration = (int) (( widthPixels/ 480f ) * averageDuration);
		fastest_Duration = (int) (( widthPixels/ 480f ) * fastest_Duration);
		bookStoreOffset = widthPixels / 3;
		translateFactor = (1.0f/ widthPixels );
		int gestrueAlpha = 2;
		alphaForctor = (1.0f/ (widthPixels * gestrueAlpha));
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mGestureDetector = new GestureDetector(mainActivity , new GestureDetector.SimpleOnGestureListener() {
		    @Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		            float velocityY) { 
		    	final int xDiff = (int) (e2.getX() - e1.getX());
		    	// Only a fling that travels past the touch slop and is faster horizontally than
		    	// vertically counts. A rightward fling switches when child 0's page isn't already
		    	// selected, and a leftward fling when child 1's page isn't; otherwise the slide is
		    	// undone.
		    	if (Math.abs(xDiff) > mTouchSlop && Math.abs(velocityX) > Math.abs(velocityY)) {
		    		lastAlpha = currentAlpha;
		    		lastTranslate = currentTranslate;
		    		if (velocityX >0 ) {
		    			if (!mainActivity.isSelectedBookShelf()) {
			    			isMoveToRight = true;
				    		accelerantTween.start(300);
		    			} else {
		    				cancelAnimation();
		    			}
		    		} else {
		    			if (!mainActivity.isSelectedBookStore()) {
			    			isMoveToRight = false;
				    		accelerantTween.start(300);
		    			} else {
		    				cancelAnimation();
		    			}
		    		}
					return true;
		    	}
		    	return false;
		    	}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// In the shelf manager's edit state, children get every event and no swipe starts.
		if (MainActivity.tdMainInstance.getBookShelfManager().isEditState()) {
			return false;
		}
		if (isAnimation) {
			// While a tween runs, all touches are taken so children can't react mid-slide.
			return true;
		}
		boolean intercept = false;
		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isStartSwitchAnim = false;
			mFirstMotionX = mLastMotionX = (int) x;
			mLastMotionY = (int) y;
			break;
		case MotionEvent.ACTION_UP:
			isWebViewTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isWebViewTouch) {
				return intercept;
			}
			// A drag toward a side that is already showing is left to the children: rightward with
			// child 0's page selected, or leftward with child 1's.
			if ((mainActivity.isSelectedBookShelf() && x - mLastMotionX > 0) ) {
				return intercept;
			}
			if ((mainActivity.isSelectedBookStore() && x - mLastMotionX < 0) ) {
				return intercept;
			}
			final int touchSlop = mTouchSlop;
			float yDiff = Math.abs(y - mLastMotionY);
			float xDiff = Math.abs(x - mLastMotionX);
			boolean yMoved = yDiff > touchSlop;
			boolean xMoved = xDiff > touchSlop;
			if (yMoved && yDiff > xDiff) {
				// For a mostly vertical drag, the parent's default handling is given a copy of the
				// event relabelled as ACTION_DOWN; the copy is recycled here, and the result
				// decides whether to intercept.
				MotionEvent e = MotionEvent.obtain(ev);
				e.setAction(MotionEvent.ACTION_DOWN);
				boolean superIntercept = super.onInterceptTouchEvent(e);
				e.recycle();
				return superIntercept;
			}
			if (xMoved) {
				// A horizontal move past the slop starts a swipe, and onTouchEvent then handles
				// the rest of it.
				isStartSwitchAnim = true;
				return true;
			}
			break;
		}
		intercept = mGestureDetector.onTouchEvent(ev);
		return intercept;
	}

    public boolean onTouchEvent(MotionEvent event) {
    	boolean handle = false;
    	mGestureDetector.onTouchEvent(event);
    	if (isStartSwitchAnim && !MainActivity.tdMainInstance.getBookShelfManager().isEditState()&& !isAnimation) {
		final int x = (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Direction comes from the whole drag, release point against the down point. For a
			// leftward drag the test reduces to mFirstMotionX - x > half the width: with a 1080 px
			// screen, down at 900 and up at 300 gives 480 < 540, so the switch completes; a
			// shorter drag is undone.
			if (x >= mFirstMotionX ) {
				isMoveToRight = true;
			} else {
				isMoveToRight = false;
			}
			lastAlpha = currentAlpha;
			lastTranslate = currentTranslate;
			if (isMoveToRight) {
				if (x - mFirstMotionX > Tools.getScreenWidth() * 0.5f) {
					endAnimation(false);
				} else {
					cancelAnimation();
				}
			} else {
				if (Tools.getScreenWidth() - mFirstMotionX + x < Tools.getScreenWidth() * 0.5f) {
					endAnimation(false);
				} else {
					cancelAnimation();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int diff = x - mLastMotionX;
			if (diff != 0) {
				// If the finger has crossed back over the down point, the offset restarts from
				// zero and is measured from the down point, so the sign of currentTranslate
				// follows the side the finger is on.
				if ((mLastMotionX - mFirstMotionX > 0 && x - mFirstMotionX < 0)
						|| (mLastMotionX - mFirstMotionX < 0 && x - mFirstMotionX >0 )) {
					currentTranslate = 0;
					diff = x - mFirstMotionX;
				}
				boolean isMoveToLeft = x < mFirstMotionX;
				doRotate(diff, isMoveToLeft);
				mLastMotionX = x;
			} else {
				mLastMotionX = x;
			}
			break;
		default:
			break;
		}
		handle = true;
		}
		return handle;
    }

    private void doRotate(int diff, boolean isMoveToLeft) {
    	// The start callback fires once per swipe, on its first drawn step.
    	if (startAnimationBackInterface != null && !isStartDraw) {
    		startAnimationBackInterface.callBack(1);
    	}
		isStartDraw = true;
		if (isMoveToLeft) {
			currentAlpha += alphaForctor * diff;
		} else {
			currentAlpha +=  alphaForctor * diff;
		}
		// Each pixel moves the offset by 1/widthPixels: with 1080 px, diff -54 gives -0.05. The
		// tint grows at half that rate and is kept within 0 to 0.6.
		currentTranslate += translateFactor * diff;
		currentAlpha = (currentAlpha < 0.6f ? currentAlpha : 0.6f);
		if (currentAlpha <= 0) {
			currentAlpha = 0f;
		}
		// The offset is kept only when its sign moves away from the selected page: zero or
		// negative for child 0's page, zero or positive for child 1's. Otherwise it snaps back to
		// 0.
		if ((currentTranslate <= 0 && mainActivity.isSelectedBookShelf()) ||(currentTranslate >= 0 && mainActivity.isSelectedBookStore()) ) {
			invalidate();
		} else {
			currentTranslate = 0;
		}
    }

	public void selectBookShelf() {
		isMoveToRight = true;
		// Programmatic switches start from a fixed tint, 0.1 toward child 0's page and 0.6 toward
		// child 1's, with no offset.
		lastAlpha = 0.1f;
		lastTranslate = 0f;
		accelerantTween.start(300);
	}

	public void selectBookStore() {
		isMoveToRight = false;
		lastAlpha = 0.6f;
		lastTranslate = 0f;
		accelerantTween.start(300);
	}

	protected void dispatchDraw(Canvas canvas) {
		int childCount = getChildCount();
		// Outside a drag or tween, and when no end step is pending, the children draw normally.
		if ( (childCount == 0 || !isStartDraw) && !isFinish) {
			 super.dispatchDraw(canvas);
			 return;
		}
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).setDrawingCacheEnabled(true);
		}
		if (isStartDraw) {
		    for (int i = 0; i < childCount; i++) {
		    	View child = getChildAt(i);
		    	if ( child == null) {
		    		continue;
		    		}
		    	if (i == 0) {
		    		canvas.save();
		    		canvas.translate(bookStoreOffset * currentTranslate, 0);
		    	   	drawChild(canvas, child, getDrawingTime());
		    	   	// The whole canvas is painted with the bookshelf tab colour at currentAlpha
		    	   	// opacity (0.6 gives 153 of 255) through an SRC_ATOP colour filter. Because
		    	   	// the canvas is still translated, the overlay shifts with child 0, and at 0.99
		    	   	// or more no overlay is drawn.
		    	   	if (currentAlpha < 0.99f) {
		    	   		Paint paint = new Paint();
		    	   		paint.setAlpha((int) (currentAlpha * 255));
		    	   		paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.bookshelf_tab_bgcolor),PorterDuff.Mode.SRC_ATOP));
		    	   		canvas.drawPaint(paint);
		    	   	}
		    	 	canvas.restore();
		    	}
		    	if(i == 1){
		    		canvas.save();
		    		// While the slide is partial, the edge bitmap is drawn before child 1, at x =
		    		// widthPixels*currentTranslate for a positive offset or
		    		// widthPixels*(currentTranslate+1) for a negative one. Each translate is
		    		// undone before child 1 is drawn.
		    		if (Math.abs(currentTranslate) < 1) {
		    			if (currentTranslate > 0) {
		    				if (rightSideBitmap == null) {
			    				rightSideBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.td_bg_right);
			    			}
			    			canvas.translate(widthPixels * currentTranslate-rightSideBitmap.getWidth(), 0);
			    			canvas.drawBitmap(rightSideBitmap, rightSideBitmap.getWidth(), 0, null);
			    			canvas.translate(-(widthPixels * currentTranslate-rightSideBitmap.getWidth()), 0);
		    			} else {
		    				if (rightSideBitmap == null) {
			    				rightSideBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.td_bg_right);
			    			}
		    				canvas.translate(widthPixels * (currentTranslate + 1), 0);
			    			canvas.drawBitmap(rightSideBitmap, 0, 0, null);
			    			canvas.translate(-(widthPixels * (currentTranslate+1)), 0);
		    			}
		    		}
		    		canvas.translate(widthPixels * currentTranslate, 0);
	    		   	drawChild(canvas, child, getDrawingTime());
	    		   	canvas.restore();
	        	  }
		    	}
			 }
		if (isFinish) {
				 isFinish = false;
				// A cancelled slide also draws the children normally in this frame. Either way,
				// the reset message is posted for the uptime the tween reported as its end.
				if (isCancel) {
					isCancel = false;
					super.dispatchDraw(canvas);
					handler.postAtTime(new Runnable() {
						
						@Override
						public void run() {
							sendMyEmptyMessage(ANIMATION_CANCEL);
						}
					}, endTime);
				} else {
					handler.postAtTime(new Runnable() {
						
						@Override
						public void run() {
							sendMyEmptyMessage(ANIMATION_END);
						}
					}, endTime);
				}
			 }
	}

	private void endAnimation(boolean isFastest) {
		// The remaining distance sets the tween length: with currentTranslate 0.5 and
		// averageDuration 67, the tween runs for 0.5*10*67 = 335.
		int tweenTime = (int) ((1 - Math.abs(currentTranslate)) * SCREEN_DIVID_BY * averageDuration);
		if (isFastest) {
			tweenTime = (int) ((1 - Math.abs(currentTranslate)) * SCREEN_DIVID_BY * fastest_Duration);
		}
		accelerantTween.start(tweenTime);
	}


	private void cancelAnimation() {
		isCancel = true;
		accelerantTween.start(CANCEL_ANIMATION_TIME);
	}

	private void sendMyEmptyMessage(int msgID){
		boolean isSend = false;
		isSend = handler.sendEmptyMessageDelayed(msgID, 0);
		// Keeps sending until the handler's queue accepts the message.
		while (!isSend) {
			isSend = handler.sendEmptyMessageDelayed(msgID, 0);
		}
	}

	@Override
	public void onTweenValueChanged(float interpolatedTime, boolean isLastFrame) {
		if (isMoveToRight) {
			if (isCancel) {
				// A cancel eases both values linearly back to 0 from the values saved when the
				// tween began.
				currentTranslate = lastTranslate - lastTranslate * interpolatedTime;
				currentAlpha = lastAlpha - lastAlpha * interpolatedTime;
			} else {
				// Moving right runs the offset toward 1 and the tint toward 0.6: from 0.2 at
				// halfway, the offset is 0.6. Within 0.01 of the end, the offset snaps to ±1.
				currentTranslate = lastTranslate + (1- lastTranslate) * interpolatedTime;
				currentAlpha = lastAlpha + (0.6f - lastAlpha) * interpolatedTime;
			}
	    	currentTranslate = (currentTranslate > 0.99f ? 1f : currentTranslate);
		} else {
			if (isCancel) {
				currentTranslate = lastTranslate - lastTranslate * interpolatedTime;
				currentAlpha = lastAlpha - lastAlpha * interpolatedTime;
			} else {
				// Moving left runs the offset toward -1 and fades the tint to 0.
				currentTranslate = lastTranslate - (1 + lastTranslate) * interpolatedTime;
				currentAlpha = lastAlpha - lastAlpha * interpolatedTime;
			}
	    	currentTranslate = (currentTranslate < -0.99f ? -1f : currentTranslate);
		}
		if (currentAlpha <= 0) {
			currentAlpha = 0f;
		}
		currentAlpha = currentAlpha < 0.6f ? currentAlpha : 0.6f;
    	if (currentTranslate >=1) {
    		currentTranslate = 1;
    		// A full slide to the right sets the tint to 1, which dispatchDraw treats as no
    		// overlay.
    		currentAlpha = 1f;
    	}
		invalidate();
	}

	@Override
	public void onTweenFinished(long time) {
		endTime = time;
		// Setting isFinish makes the next dispatchDraw post the reset message.
		isFinish = true;
		if(!isCancel) {
			// A completed slide switches the activity to the other page: index 0 when child 1's
			// page was selected, index 1 when child 0's was.
			if(mainActivity.isSelectedBookStore()) {
				mainActivity.setCurrentViewIndex(0);
			} else if(mainActivity.isSelectedBookShelf()){
				mainActivity.setCurrentViewIndex(1);
			}
		}
		if (endAnimationBackInterface != null) {
			endAnimationBackInterface.callBack(null);
		}
	}

	@Override
	public void onTweenStarted() {
		isAnimation = true;
		isStartDraw = true;
		isFinish = false;
	}

	@Override
	public void onTweenStop() {
	}
	
	/**
	 * if webView is touched, ignore the touch cancel.
	 */
	public void ignoreTouchCancel(boolean isInterceptTouchCancel) {
		// While set, move events are not intercepted until the next ACTION_UP clears the flag.
		isWebViewTouch = isInterceptTouchCancel;
	}
	
	public void setStartAnimationBackInterface(CallBackInterface callBackInterface) {
		this.startAnimationBackInterface =callBackInterface;
	}
	public void setEndAnimationBackInterface(CallBackInterface endAnimationBackInterface) {
		this.endAnimationBackInterface = endAnimationBackInterface;
	}

}
