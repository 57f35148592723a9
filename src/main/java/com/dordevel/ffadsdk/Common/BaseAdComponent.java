/*
 * Abstract base for ad components that declares a shared context and a handler, the handler
 * starting out null.
 */
package com.dordevel.ffadsdk.common;

import android.content.Context;
import android.os.Handler;

public abstract class BaseAdComponent{

    protected Context context;
    protected Handler handler = null;

    protected BaseAdComponent(Context context) {
    }

}
