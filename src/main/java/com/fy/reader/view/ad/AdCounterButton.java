/*
 * Counts down whole seconds on a button and reports each second to an OnTickListener. start arms a
 * java.util.Timer whose task runs on a background thread and only posts a message to a main-looper
 * Handler, so onTick, the listener calls and finish all run on the UI thread. remainingTime is
 * shared by these steps and by setTotalTime. finish resets remainingTime to totalTime, cancels the
 * timer and drops queued messages, and it also runs when the view leaves its window.
 */
package com.fy.reader.view.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import com.melrevia.common.view.counter.OnTickListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdCounterButton extends androidx.appcompat.widget.AppCompatButton {
    /**
     * Used as the message what value, not as a delay; being a compile-time constant lets it serve
     * as the switch case label below.
     */
    private final int tickInterval = 1000;		// 计时消息的what值

    private Handler uiHandler = null;			// 消息队列
    private Timer timer = null;					// 计时器和计时任务
    private TimerTask tickTask = null;

    private final int defaultCount = 4;			// 默认的秒数
    private final long period = 1000;			// 计时周期

    private int totalTime = defaultCount;		// 总计时长
    private int remainingTime = totalTime;		// 剩余时间

    private OnTickListener tickListener = null;	// tick事件的监听器

    /**
     * canStart and idle together gate start; start sets both false and finish restores them, so a
     * second start during a countdown is ignored.
     */
    private boolean canStart = true;			// 是否能start计时器
    private boolean idle = true;				// 是否为空闲状态
    private boolean running = false;			// 是否正在计时中
    private boolean detached = false;			// 是否从window中被删除

    public AdCounterButton(Context context) {
        super(context);
    }

    public AdCounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        timer = new Timer();
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case tickInterval:
                        onTick();
                        break;
                }

                super.handleMessage(msg);
            }

        };

        tickTask = new TimerTask() {
            public void run() {
                uiHandler.sendEmptyMessage(tickInterval);
            }
        };

        // Zero delay makes the first tick fire at once: with the default 4 seconds the listener
        // gets onStart(4), then onTick(3) immediately, then 2 and 1, and finally 0 after about
        // three seconds, when finish runs.
        timer.schedule(tickTask, 0, period);
    }

    /**
     * 当每一跳时钟发生
     */
    private void onTick() {
        remainingTime--;
        // 执行监听器回调
        if (tickListener != null && remainingTime >= 0) {
            tickListener.onTick(remainingTime);
        }

        if (remainingTime <= 0)
        {
            finish();
        }
    }

    /**
     * 终止计时器，停止Timer和TimerTask
     */
    private void stopTimer() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (uiHandler != null) {
            uiHandler.removeMessages(tickInterval);
            uiHandler = null;
        }
    }

    /**
     * 启动计时器
     */
    public void start() {
        if (!canStart || !idle)
            return;

        startTimer();
        canStart = false;
        idle = false;
        if (tickListener != null) {
            tickListener.onStart(remainingTime);
        }
    }

    /**
     * 回到初始状态
     */
    public void finish() {
        // Does nothing before start or after an earlier finish, so the detach hook and the zero
        // tick can both call it without repeating callbacks.
        if (idle)
            return;

        remainingTime = totalTime;
        setEnabled(true);
        this.canStart = true;
        if (tickListener != null) {
            // idle is still false during onFinish, so a start call made from the listener here
            // returns without restarting.
            tickListener.onFinish();
        }
        idle = true;

        stopTimer();
    }

    /**
     * overriding 方法，当从Window移除时退出
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        finish();
    }

    /**
     * 设置跳秒监听器
     * @param listener
     */
    public void setOnTickListener(OnTickListener listener){
        this.tickListener = listener;
    }

    /**
     * 设置总时间
     * @param seconds 时间(单位:秒)
     */
    public void setTotalTime(int seconds) {
        // Called during a countdown, this also resets remainingTime, so the running count
        // continues from the new value on the next tick.
        if (seconds <= 0){
            throw new IllegalStateException( "Time can not be less than or equal to 0");
        }
        this.totalTime = seconds;
        this.remainingTime = seconds;
    }
}
