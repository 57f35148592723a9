/*
 * Moves results from any thread to a callback on the main thread. Each constructor wraps one of
 * three callback kinds in a Handler bound to the context's main looper. dispatchSuccess and
 * dispatchError post a message whose what code (0 for success, 1 for error) picks the callback
 * method, and whose obj carries the value. The type parameter only types dispatchSuccess. The
 * string variant converts the result with toString and the byte-array variant casts it, so T has
 * to match the callback kind chosen at construction.
 */
package com.dordevel.ffadsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CallbackDispatcher<T>{
    Handler handler;

    /** 结果回调 */
    public CallbackDispatcher(Context context, final ResultCallback callback) {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Codes other than 0 and 1 fall through the switch and nothing is called.
                switch (msg.what) {
                    case 0:
                        callback.onSuccess(msg.obj);
                        return;
                    case 1:
                        callback.onError((Exception) msg.obj);
                        return;
                }
            }
        };
    }

    /**
     * 字符串结果回调
     */
    public CallbackDispatcher(Context context, final StringCallback callback) {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        callback.onSuccess(msg.obj.toString());
                        return;
                    case 1:
                        callback.onError((Exception) msg.obj);
                        return;
                }
            }
        };
    }


    public CallbackDispatcher(Context context, final ByteArrayCallback callback) {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        callback.onSuccess((byte[])msg.obj);
                        return;
                    case 1:
                        callback.onError((Exception) msg.obj);
                        return;
                }
            }
        };
    }


    /**
     * Message.obtain takes a message from the shared pool. sendMessage only queues it, so the
     * callback runs later on the main looper, even when this is called from the main thread
     * itself.
     */
    public void dispatchSuccess(T result){
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * Uses the same handler as success, so both arrive in posting order on the main thread.
     */
    public void dispatchError(Exception e){
        Message msg = Message.obtain();
        msg.obj = e;
        msg.what = 1;
        handler.sendMessage(msg);
    }

}
