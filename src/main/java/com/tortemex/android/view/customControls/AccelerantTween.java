/*
 * Reports interpolated progress from 0 to 1 by having one Runnable repost itself every frame on
 * the handler. Each pass computes the elapsed fraction of the duration, and the pass that reaches
 * the duration sends the final value with last=true and then onTweenFinished. A generation
 * counter, bumped by each start and each stop, makes runnables left over from an earlier run exit
 * at once.
 */
package com.tortemex.android.view.customControls;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A tween that feeds its callback interpolated values 0..1 over a duration, one frame about every 16 ms on
 * the handler's thread (default interpolator: accelerating). start() while running restarts it; stop() ends
 * it early with onTweenStop.
 */
public class AccelerantTween {

	/**
	 * Delay between frames, in ms.
	 */
	private static final long FRAME = 16;
	private final TweenCallback callback;
	private final Interpolator interpolator;
	private final Handler handler;
	private long startTime;
	private long duration;
	private boolean running;
	private int generation;

	public AccelerantTween(TweenCallback callback, Interpolator interpolator, Handler handler) {
		this.callback = callback;
		this.interpolator = interpolator != null ? interpolator : new AccelerateInterpolator();
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	public void start(long durationMs) {
		// Durations below 1 ms become 1, so the division never hits zero and a zero duration ends
		// on the first frame.
		duration = Math.max(1, durationMs);
		startTime = SystemClock.uptimeMillis();
		running = true;
		// Captured per run; a pending frame whose gen no longer matches belongs to a run that was
		// stopped or restarted.
		final int gen = ++generation;
		callback.onTweenStarted();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!running || gen != generation) {
					return;
				}
				long elapsed = SystemClock.uptimeMillis() - startTime;
				boolean last = elapsed >= duration;
				// With a duration of 600, an elapsed time of 150 gives t = 0.25 before the
				// interpolator reshapes it.
				float t = last ? 1f : elapsed / (float) duration;
				callback.onTweenValueChanged(interpolator.getInterpolation(t), last);
				if (last) {
					running = false;
					callback.onTweenFinished(elapsed);
				} else {
					handler.postDelayed(this, FRAME);
				}
			}
		});
	}

	public void stop() {
		if (running) {
			running = false;
			// Needed as well as clearing running: if start is called again before the pending
			// frame runs, only the generation tells that frame to quit.
			generation++;
			callback.onTweenStop();
		}
	}

	public boolean isRunning() {
		return running;
	}
}
