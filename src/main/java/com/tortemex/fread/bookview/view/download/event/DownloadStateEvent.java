package com.tortemex.fread.bookview.view.download.event;

import com.tortemex.http.model.State;

/**
 * EventBus event: progress of a book's download, for the screens showing it (the book detail's
 * download bar). type 0 while chapters are loading, 1 once the batch has ended; progress 0-100.
 */
public class DownloadStateEvent {

    private final String bookId;
    private final State state;
    private final int type;
    private final int progress;

    public DownloadStateEvent(String bookId, State state, int type, int progress) {
        this.bookId = bookId;
        this.state = state;
        this.type = type;
        this.progress = progress;
    }

    public String getBookId() {
        return bookId;
    }

    public State getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }
}
