package com.tortemex.fread.base.callback;

/**
 * Told when an animation has finished.
 */
public interface AnimationCallback {
    void onEnd();
}
