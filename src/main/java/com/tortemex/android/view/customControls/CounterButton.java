/*
 * Makes a button that counts down whole seconds and notifies an optional OnTickListener.
 * startTimerTask disables the button and schedules a java.util.Timer whose task fires at once and
 * then every PERIOD_TIME ms, each time posting MSG_TICK to a Handler on the main looper, so
 * timerWorking and the listener run on the UI thread. When the count reaches zero, or on
 * stopTimerTask or detach, the count is reset to totalTime, the button is re-enabled and the
 * timer, task and handler are torn down. isClickble and isFinished together stop a second
 * countdown from starting while one runs.
 */
package com.tortemex.android.view.customControls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class CounterButton extends Button{
	
	public interface OnTickListener {
        public void onTicking(int time);
        public void onTimerStart(int time);
        public void onTimerFinish();
    }
    
    private final int MSG_TICK = 1000;                        // handle计时信息

    private Handler mHandler = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    
	private final int DEFAULT_TIME = 30;	//默认总时间 30秒
	private final long PERIOD_TIME = 1000;	//每次间隔 1秒
	private int totalTime = DEFAULT_TIME;   //总时间
	/**
	 * Counts down from totalTime; it is reset to totalTime only when a countdown stops.
	 */
	private int curentTime = totalTime;		//当前时间
	
	private boolean isClickble = true;	//是否可点击
	private boolean isFinished = true;	//是否完成

	private OnTickListener onTickListener = null;
	
	public CounterButton(Context context) {
		super(context);
	}
	public CounterButton(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public void startTimerTask() {
		// Only one countdown at a time: a call made while one is running does nothing.
		if (isClickble && isFinished) {
			initTimer();
			isClickble = false;
			isFinished = false;
			setEnabled(false);
			if(onTickListener != null) {
				// Reports the full count, e.g. 30, before any tick has decremented it.
				onTickListener.onTimerStart(curentTime);
			}
		}
	}
	
	/**
	 * 初始化计时器
	 */
	private void initTimer() {
		mTimer = new Timer();
		final Handler handler = mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_TICK:
                    // After destroyTimer sets mHandler to null, a tick the timer thread posts late
                    // still reaches this old handler, and this identity check drops it.
                    if (mHandler == this) {
                        timerWorking();
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_TICK);
			}
		};

		mTimer.schedule(mTimerTask, 0, PERIOD_TIME);
	}
	
	/**
	 * 计时工作
	 */
	private void timerWorking() {
			// The first tick fires with no delay, so with totalTime 30 the listener sees 29 first
			// and 0 last, about 29 seconds later, after which the countdown stops.
			curentTime--;
			if (onTickListener != null && curentTime >= 0) {
				onTickListener.onTicking(curentTime);
			}

			if(curentTime <= 0) {
				stopTimerTask();
			}
	}
	
	/**
	 * 停止
	 */
	public void stopTimerTask() {
		
		if(!isFinished) {
			curentTime = totalTime;
			setEnabled(true);
			isClickble = true;
			if (onTickListener != null) {
				// isFinished is still false during this callback, so a startTimerTask call made
				// from inside onTimerFinish is ignored.
				onTickListener.onTimerFinish();
			}
			isFinished = true;
			destroyTimer();
		}
	}
	
	/**
	 * 销毁定时器
	 */
	private void destroyTimer() {
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(mHandler != null) {
			mHandler.removeMessages(MSG_TICK);
			mHandler = null;
		}
	}
	
	/**
	 * 必须大于0
	 * @param totalTime
	 */
	public void setTotalTime(int totalTime) {
		if(totalTime <= 0) {
			throw new IllegalStateException("Time can not be less than or equal to 0");
		}
		this.totalTime = totalTime;
		// A running countdown keeps its current count, and the new total applies from the next
		// start.
		if (isFinished) {
			curentTime = totalTime; // the next start counts from the new total
		}
	}
	
	public void setOnTickListener(OnTickListener onTickListener) {
		this.onTickListener = onTickListener;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopTimerTask();
	}
	
}
