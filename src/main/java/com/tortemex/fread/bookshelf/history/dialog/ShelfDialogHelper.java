package com.tortemex.fread.bookshelf.history.dialog;

import com.tortemex.fread.app.lifecycle.ActivityBinding;

/**
 * Decides when Home may show its pop-up offers (the newbie zone). Home registers it under
 * "EvenDialogEven"; the manager resumes it when Home or the store's first page shows and pauses or
 * stops it when the user moves to another store channel. While it is visible and not held back it
 * asks its listener once per attach to check the newbie zone; entering the store's first page asks
 * again (the listener keeps its own once-a-day rule).
 */
public class ShelfDialogHelper extends ActivityBinding {

    public interface ShelfDialogListener {
        void checkNewBieZone();
    }

    private static ShelfDialogHelper instance;

    private ShelfDialogListener listener;

    public static synchronized ShelfDialogHelper getInstance() {
        if (instance == null) {
            instance = new ShelfDialogHelper();
        }
        return instance;
    }

    public void setListener(ShelfDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onEnter() {
        askListener();
    }

    @Override
    public void onUpdate() {
        if (!isLoaded && isVisible) {
            isLoaded = true;
            askListener();
        }
    }

    private void askListener() {
        if (listener != null && getActivity() != null && !getActivity().isFinishing()) {
            listener.checkNewBieZone();
        }
    }

    /**
     * Drops the listener and the activity; the next getInstance() starts afresh.
     */
    public void release() {
        listener = null;
        activityRef = null;
        isLoaded = false;
        isRunning = false;
        if (current == this) {
            current = null;
        }
        synchronized (ShelfDialogHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
