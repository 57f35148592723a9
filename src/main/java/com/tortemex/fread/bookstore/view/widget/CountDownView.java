/*
 * Shows a day/hour/minute/second countdown that ticks once a second on the main thread.
 * startCountDown seeds remainingSeconds and subscribes to an RxJava interval; each tick decrements
 * the counter and redraws until it reaches zero, and then the subscription disposes itself.
 * Detaching from the window stops the timer and records whether it was running, and reattaching
 * restarts it from the remaining value.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.fread.bookstore.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时
 */
public class CountDownView extends FrameLayout {
    private View rootView;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    // 倒计时剩余秒数
    private long remainingSeconds;

    /**
     * Read and written only on the main thread: ticks are observed there, and the attach and
     * detach callbacks run there.
     */
    private Disposable countDownSubscription;

    // 从窗口分离时正在倒计时，重新附着后继续
    private boolean resumeOnAttach;

    public CountDownView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_count_down_layout, this);
        bindViews();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        dayText = rootView.findViewById(R.id.tv_day);
        hourText = rootView.findViewById(R.id.tv_hour);
        minuteText = rootView.findViewById(R.id.tv_minute);
        secondText = rootView.findViewById(R.id.tv_second);
    }

    /**
     * 刷新倒计时显示
     */
    private void updateDisplay() {
        // Splits the total with division and remainder. For example, 90061 s gives 1 day, 1 h, 1
        // min and 1 s, shown as 01 01 01 01. Days have no cap, so 100 or more shows three digits.
        long day = remainingSeconds / (24 * 60 * 60);
        long hour = (remainingSeconds % (24 * 60 * 60)) / (60 * 60);
        long minute = (remainingSeconds % (24 * 60 * 60)) % (60 * 60) / 60;
        long second = (remainingSeconds % (24 * 60 * 60)) % (60 * 60) % 60;

        dayText.setText(day >= 10 ? (day + "") : ("0" + day));
        hourText.setText(hour >= 10 ? (hour + "") : ("0" + hour));
        minuteText.setText(minute >= 10 ? (minute + "") : ("0" + minute));
        secondText.setText(second >= 10 ? (second + "") : ("0" + second));
    }

    /**
     * 开始倒计时
     *
     * @param seconds
     */
    public void startCountDown(long seconds) {
        remainingSeconds = seconds;

        // Disposes any running timer so two intervals never decrement the same counter; this also
        // clears resumeOnAttach.
        stopCountDown();

        updateDisplay();

        // The first tick arrives after one second, so the starting value stays on screen for a
        // full second before it drops.
        countDownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The tick that finds zero disposes the stream. A start value of 0
                        // therefore stops on the first tick without changing the display.
                        if (remainingSeconds <= 0) {
                            stopCountDown();
                        } else {
                            remainingSeconds--;
                            updateDisplay();
                        }
                    }
                });
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        resumeOnAttach = false;
        if (countDownSubscription != null && !countDownSubscription.isDisposed()) {
            countDownSubscription.dispose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            startCountDown(remainingSeconds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Whether the timer was live must be read before stopCountDown, because that call disposes
        // it and resets resumeOnAttach; the flag is restored afterwards.
        boolean running = countDownSubscription != null && !countDownSubscription.isDisposed();
        stopCountDown();
        resumeOnAttach = running;
        super.onDetachedFromWindow();
    }
}
