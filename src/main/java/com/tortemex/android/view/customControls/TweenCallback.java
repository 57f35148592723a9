package com.tortemex.android.view.customControls;

/**
 * Listener for a tween's start, each value step, stop, and finish with its total time.
 */
public interface TweenCallback
{
	public void onTweenFinished(final long _totalTime);

	public void onTweenValueChanged(float _step, final boolean _isInterupted);

	public void onTweenStop();

	public void onTweenStarted();
}
