/*
 * Loads an album's detail over HTTP for an attached purchase view, and picks which chapter a
 * purchase prompt should open on. onBookSelected starts loadBookDetail, which stores the new
 * request in detailRequest, so cancel() reaches only the most recent load. Every network callback
 * checks isViewAttached() before touching the view, so a response that arrives after the view
 * detaches is dropped.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.tortemex.audiobooklib.audio.PlaybackHost;
import com.tortemex.audiobooklib.audio.model.BookDetailBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.request.BookDetailRequest;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.purchase.PurchaseView;
import com.tortemex.audiobooklib.config.PurchaseManager;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class AlbumDetailPresenter extends BasePresenter<PurchaseView> implements Cancelable {
    /**
     * Passed to each request's load so that the HTTP call is bound to the host's lifecycle.
     */
    private LifecycleProvider lifecycle;
    private BookDetailRequest detailRequest;

    public AlbumDetailPresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycle = lifecycleProvider;
    }

    public void onBookSelected(String bookId, PlaybackHost host) {
        loadBookDetail(bookId);
    }

    @Override
    public void cancel() {
        if (detailRequest != null) {
            detailRequest.cancelRequest();
        }
    }

    private void loadBookDetail(String bookId) {
        // Replaces any earlier request reference, so an earlier in-flight load can no longer be
        // reached through cancel().
        detailRequest = new BookDetailRequest(bookId);
        detailRequest.load(lifecycle, new HttpResultParser<BookDetailBean>() {
            @Override
            public void onSuccess(BookDetailBean book) {
                Logger.trace();
                if (!isViewAttached()) {
                    return;
                }
                // A null body produces no view call at all: neither setBook nor showBookNotFound
                // runs.
                if (book != null) {
                    BookIBean mBook = book.getBookInfo();
                    BookDetailBean.PageBean extended = book.getExtended();
                    if (mBook != null) {
                        // Page size falls back to 20 when the response has no extended block.
                        // PlaylistPresenter.showPageNumbers later divides by this value.
                        mBook.setPagesize(extended == null ? 20 : extended.getPartPageSize());
                    }
                    if (mBook != null) {
                        getView().setBook(mBook);
                    } else {
                        getView().showBookNotFound();
                    }
                }
            }

            @Override
            public void onCancel() {
                Logger.trace();
                Logger.debug("HttpObserver onCancel");
                if (isViewAttached()) {
                    // The tag matches the action that BookDetailRequest sets on its call.
                    getView().onRequestCancel("API_GET_BOOK");
                } else {
                    Logger.debug("HttpObserver onCancel not isViewAttached");
                }
            }



            @Override
            public void onFailure(int code, String desc) {
                Logger.debug("code:" + code);
                Logger.debug("desc:" + desc);
                if (isViewAttached()) {
                    // Code 104 is routed to the off-shelf screen. The cast requires the attached
                    // view to be an AlbumDetailActivity.
                    if(code == 104 && ((AlbumDetailActivity)getView()) != null && ((AlbumDetailActivity)getView()) instanceof AlbumDetailActivity) {
                        ((AlbumDetailActivity)getView()).showBookOffShelf();
                    }else {
                        getView().onRequestError("API_GET_BOOK", code, desc);
                    }
                }
            }
        });
    }

    /**
     * Scans for the first chapter that is VIP and unpaid, then opens the buy prompt on it in album
     * subscribe mode. For example, flags [free, vip-paid, vip-unpaid] give index 2. If no chapter
     * qualifies, index stays 0 and the prompt opens on the first chapter. A null book, null list
     * or empty list shows nothing.
     */
    public void showVipChapter(BookIBean bookIBean, List<BookDirectoryBean> beanList, PlaybackHost host,BookDirectoryBean chapter) {
        if (bookIBean != null && beanList != null && beanList.size() > 0) {


            int index = 0;
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i) != null && beanList.get(i).getIsVipChapter() && beanList.get(i).getIsPay() == false) {
                    index = i;
                    break;
                }
            }
            getView().showBuyInfo(PurchaseManager.ALBUM_SUBSCRIBE_MODE, false, bookIBean, beanList.get(index), index);
        }
    }
}
