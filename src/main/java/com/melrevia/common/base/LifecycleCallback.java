/*
 * Declares four callbacks for showing, hiding, resetting and releasing.
 */
package com.melrevia.common.base;

public interface LifecycleCallback {

    void show();

    void hide();

    void reset();

    void release();
}
