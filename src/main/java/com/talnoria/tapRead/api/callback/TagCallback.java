/*
 * A ResultCallback with a settable string tag, so one callback can tell which request a result
 * belongs to.
 */
package com.talnoria.tapRead.api.callback;

import com.melrevia.common.callback.ResultCallback;

public abstract class TagCallback implements ResultCallback{
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
