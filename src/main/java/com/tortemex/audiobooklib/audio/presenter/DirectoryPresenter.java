package com.tortemex.audiobooklib.audio.presenter;

import com.tortemex.audiobooklib.audio.ui.chapterlist.contract.BookDetailView;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.b_2;

/**
 * Holds a lifecycle provider but starts no requests, so cancel has nothing to stop.
 */
public class    DirectoryPresenter extends BasePresenter<BookDetailView> implements Cancelable {

    private b_2 lifecycle;

    public DirectoryPresenter(b_2 lifecycleProvider) {
        this.lifecycle = lifecycleProvider;
    }

    @Override
    public void cancel() {

    }
}
