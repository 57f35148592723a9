/*
 * Base class for a named screen piece that holds its activity weakly and tracks visibility flags.
 * pause() sets isRunning and hides it, resume() clears both and then calls onUpdate(), and stop()
 * clears isRunning. ActivityBindingManager makes these calls and attaches the activity before each
 * one.
 */
package com.tortemex.fread.app.lifecycle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public abstract class ActivityBinding {

    /**
     * Set by pause() and cleared by resume() and stop(). While it is set, the manager skips pause().
     */
    public boolean isRunning = false;
    public boolean isLoaded = false;
    protected boolean isVisible = true;
    public boolean isResumed = true;
    /**
     * The reference is weak, so a binding that outlives its activity does not keep it in memory;
     * getActivity() then returns null.
     */
    protected WeakReference<AppCompatActivity> activityRef;

    public static ActivityBinding current;

    public static ActivityBinding getCurrent() {
        return current;
    }

    public void attach(AppCompatActivity appCompatActivity) {
        activityRef = new WeakReference<>(appCompatActivity);
    }

    public void stop() {
        this.isRunning = false;
    }

    public AppCompatActivity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    protected void resume() {
        this.isRunning = false;
        this.isVisible = true;
        onUpdate();
    }

    public void pause() {
        this.isRunning = true;
        this.isVisible = false;
    }

    protected abstract void onEnter();

    public abstract void onUpdate();
}
