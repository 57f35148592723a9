/*
 * Wraps an Android Handler so that the message queue holds posted Runnables and the message
 * Callback only through weak references. Each posted Runnable gets a RunnableNode, linked directly
 * after a sentinel head node. That node keeps the Runnable strongly, while the queue receives only
 * a WeakRunnable that references both the Runnable and the node weakly. A Runnable therefore stays
 * alive while this object does, and its node unlinks itself when the task runs or when
 * removeCallbacks finds it. Every node shares this object's single ReentrantLock, so all list
 * edits are serialized. Messages bypass the list and go straight to the inner CallbackHandler,
 * which forwards them to the callback only while it is still reachable.
 */
package com.tortemex.fread.usercenter.update;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个避免Handler引起的内存泄漏的类，Runnable与Callback均以弱引用持有
 */

public class SafeHandler {

    /**
     * Node of a doubly linked list whose head is a sentinel with a null runnable; real entries
     * follow the head, newest first.
     */
    static class RunnableNode {

        @Nullable
        RunnableNode previous;


        @Nullable
        RunnableNode next;


        /**
         * This strong reference is what keeps the delegate alive while it is queued, since the
         * queued WeakRunnable holds it only weakly.
         */
        @NonNull
        final Runnable runnable;

        @NonNull
        final WeakRunnable task;

        /**
         * Shared with the owning SafeHandler and every other node, so inserts, removals and
         * searches never interleave.
         */
        @NonNull
        Lock lock;

        public RunnableNode(@NonNull Lock nodeLock, @NonNull Runnable delegate) {
            this.runnable = delegate;
            this.lock = nodeLock;
            // The task holds the node weakly as well, so the queue itself never keeps the node or
            // its delegate reachable.
            this.task = new WeakRunnable(new WeakReference<>(delegate), new WeakReference<>(this));
        }

        /**
         * Joins the neighbours to each other, clears this node's own links, and returns the task
         * so the caller can also drop it from the handler queue. A second call changes nothing,
         * because both links are already null. The lock is reentrant, so findTask can call this
         * while it already holds the lock.
         */
        public WeakRunnable remove() {
            lock.lock();
            try {
                if (previous != null)
                    previous.next = next;
                if (next != null)
                    next.previous = previous;
                previous = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return this.task;
        }

        /**
         * Links the node directly after this one. next.previous must be set before next is
         * overwritten, or the old successor would lose its back link.
         */
        public void insertFront(@NonNull RunnableNode node) {
            lock.lock();
            try {
                if (next != null)
                    next.previous = node;
                node.next = next;
                next = node;
                node.previous = this;
            } finally {
                lock.unlock();
            }

        }

        /**
         * Scans from the first real node and compares by identity, not equals. The first match,
         * which is the most recent posting of that Runnable, is unlinked and its task is returned;
         * if nothing matches, the result is null. A Runnable posted twice needs two calls to clear
         * both entries.
         */
        @Nullable
        public WeakRunnable findTask(Runnable delegate) {
            lock.lock();
           try{
                RunnableNode node = next;
                while (node != null)
                {
                    if (node.runnable == delegate)
                    {
                        return node.remove();
                    }
                    node = node.next;
                }
                return null;
            } finally {
                lock.unlock();
            }

        }
    }

    /**
     * The only object the Handler queue ever sees for a posted Runnable.
     */
    static class WeakRunnable implements Runnable {

        private final WeakReference<Runnable> runnableRef;

        private final WeakReference<RunnableNode> nodeRef;

        WeakRunnable(WeakReference<Runnable> ref, WeakReference<RunnableNode> nodeRef)
        {
            this.runnableRef = ref;
            this.nodeRef = nodeRef;
        }

        /**
         * Unlinks the node before running, so the list no longer holds a finished task. If the
         * delegate has already been collected, the run does nothing.
         */
        @Override
        public void run()
        {
            Runnable runnable = runnableRef.get();
            RunnableNode node = this.nodeRef.get();
            if (node != null)
            {
                node.remove();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private Lock lock = new ReentrantLock();

    /**
     * Sentinel node created with a null runnable; it is never matched by findTask because the scan
     * starts at head.next.
     */
    @VisibleForTesting
    final RunnableNode head;

    /**
     * Strong reference kept by this object, while the inner handler holds only a WeakReference.
     * The callback therefore stays reachable as long as this SafeHandler does.
     */
    private final Callback callback;

    private final CallbackHandler handler;

    /**
     * Each constructor builds its own sentinel head. The no-Looper forms bind to the calling
     * thread's Looper through Handler's default constructor.
     */
    public SafeHandler() {
        this.head = new RunnableNode(this.lock, null);
        this.callback = null;
        this.handler = new CallbackHandler();
    }

    public SafeHandler(@Nullable Callback callback) {
        this.head = new RunnableNode(this.lock, null);
        this.callback = callback;
        this.handler = new CallbackHandler(new WeakReference<>(callback));
    }

    public SafeHandler(@NonNull Looper looper) {
        this.head = new RunnableNode(this.lock, null);
        this.callback = null;
        this.handler = new CallbackHandler(looper);
    }

    public SafeHandler(@NonNull Looper looper, @NonNull Callback delegate) {
        this.head = new RunnableNode(this.lock, null);
        this.callback = delegate;
        this.handler = new CallbackHandler(looper, new WeakReference<>(delegate));
    }



    /**
     * Throws NullPointerException on a null delegate. Otherwise it links a fresh node under head
     * and returns the wrapper that is actually queued.
     */
    private WeakRunnable wrapRunnable(@NonNull Runnable delegate) {
        if (delegate == null)
            throw new NullPointerException("Runnable can't be null");
        RunnableNode detectNode = new RunnableNode(this.lock, delegate);
        this.head.insertFront(detectNode);
        return detectNode.task;
    }

    public final boolean post(@NonNull Runnable delegate) {
        WeakRunnable weakRunnable = wrapRunnable(delegate);
        return handler.post(weakRunnable);
    }

    public final boolean postAtTime(@NonNull Runnable delegate, long uptimeMillis) {
        WeakRunnable weakRunnable = wrapRunnable(delegate);
        return handler.postAtTime(weakRunnable, uptimeMillis);
    }
    /**
     * The token lets removeCallbacksWithToken or removeCallbacksAndMessages match this posting
     * later.
     */
    public final boolean postAtTimeWithToken(Runnable delegate, Object token, long uptimeMillis) {
        WeakRunnable weakRunnable = wrapRunnable(delegate);
        return handler.postAtTime(weakRunnable, token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable delegate, long delayMillis) {
        WeakRunnable weakRunnable = wrapRunnable(delegate);
        return handler.postDelayed(weakRunnable, delayMillis);
    }

    /**
     * Maps the delegate to its queued wrapper through the node list, because the Handler only
     * knows the wrapper. Each call removes only the newest posting.
     */
    public final void removeCallbacks(Runnable delegate) {
        WeakRunnable runnable = this.head.findTask(delegate);
        if (runnable != null)
        {
            handler.removeCallbacks(runnable);
        }
    }
    public final void removeCallbacksWithToken(Runnable delegate, Object token) {
        WeakRunnable runnable = this.head.findTask(delegate);
        if (runnable != null)
        {
            handler.removeCallbacks(runnable, token);
        }
    }

    /**
     * Passed straight to the Handler; a null token removes every pending callback and message.
     */
    public final void removeCallbacksAndMessages(Object token)
    {
        handler.removeCallbacksAndMessages(token);
    }

    public final boolean postAtFrontOfQueue(Runnable delegate) {
        WeakRunnable runnable = wrapRunnable(delegate);
        return handler.postAtFrontOfQueue(runnable);
    }
    /**
     * Messages are not wrapped or tracked; they arrive at CallbackHandler.handleMessage.
     */
    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }


    public final void removeMessagesWithToken(int what, Object object)
    {
        handler.removeMessages(what, object);
    }

    public final void removeMessages(int what)
    {
        handler.removeMessages(what);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis)
    {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg)
    {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis)
    {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis)
    {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean hasMessages(int what)
    {
        return handler.hasMessages(what);
    }

    public final boolean hasMessagesWithToken(int what, Object object)
    {
        return handler.hasMessages(what, object);
    }

    public final Looper getLooper()
    {
        return handler.getLooper();
    }

    /**
     * Static nested class, so it carries no implicit reference to the enclosing SafeHandler.
     */
    private static class CallbackHandler extends Handler {

        private  final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            super();
            this.callbackRef = null;
        }
        CallbackHandler(WeakReference<Callback> weakRef) {
            super();
            this.callbackRef = weakRef;
        }

        CallbackHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }
        CallbackHandler(Looper looper, WeakReference<Callback> weakRef) {
            super(looper);
            this.callbackRef = weakRef;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Without a callback, or once the callback has been collected, messages are dropped
            // silently. The callback's boolean return value is ignored.
            if (callbackRef == null)
                return;

            Callback callback = callbackRef.get();
            if (callback == null)
                return;
            callback.handleMessage(msg);

        }
    }




}
