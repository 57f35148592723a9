/*
 * Holds a lifecycle provider for a presenter of a BookDetailView; it starts no requests, so there
 * is nothing for cancel() to stop.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.tortemex.audiobooklib.audio.chapterlist.contract.BookDetailView;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class    DirectoryPresenter extends BasePresenter<BookDetailView> implements Cancelable {

    private LifecycleProvider lifecycle;

    public DirectoryPresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycle = lifecycleProvider;
    }

    @Override
    public void cancel() {

    }
}
