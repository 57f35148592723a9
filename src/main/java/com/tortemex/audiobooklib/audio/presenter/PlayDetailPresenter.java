/*
 * Drives the play-detail screen. loadBookInfo fetches album detail, sets the page size and then
 * chains into loadDirectory. loadDirectory fetches the full chapter list and merges in the locally
 * cached play position before handing both to the view. Detail and directory requests sit in
 * separate fields, and cancel() stops only the directory one. markPlayingChapter is a standalone
 * helper that syncs playing flags across a chapter list.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.melrevia.common.ui.ToastUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDetailBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.request.BookDetailRequest;
import com.tortemex.audiobooklib.audio.request.BookDirectoryRequest;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.purchase.PlayDetailView;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.database.audio.AudioBookCacheManager;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class PlayDetailPresenter extends BasePresenter<PlayDetailView> implements Cancelable {

    private LifecycleProvider lifecycle;
    private BookDetailRequest detailRequest;
    private BookDirectoryRequest directoryRequest;

    public PlayDetailPresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycle = lifecycleProvider;
    }


    @Override
    public void cancel() {
        if (directoryRequest != null) {
            directoryRequest.cancelRequest();
        }

    }


    /**
     * Requests the whole directory in one call: chapterNum is "0", getNum is the album's total
     * part count (120 parts become "120") and isOrder is 0.
     */
    public void loadDirectory(BookIBean book) {
        // A missing book or book id becomes an empty-string id.
        String bookId = book != null && book.getBookId() != null ? book.getBookId() : "";
        directoryRequest = new BookDirectoryRequest(bookId, "0", book.getTotalPartNum() + "", 0);
        directoryRequest.load(lifecycle, new HttpResultParser<BookDirectoryList>() {
            @Override
            public void onSuccess(BookDirectoryList mBookDirectoryList) {
                Logger.trace();
                if (isViewAttached() && mBookDirectoryList != null) {
                    final List<BookDirectoryBean> chapters = mBookDirectoryList.getChapterList();

                    if (chapters != null && chapters.size() > 0) {
                        // A blank id cannot be looked up in the local cache, so the view only gets
                        // getVolume() and no chapter data.
                        if (book == null || TextHelper.isBlank(book.getBookId())) {
                            getView().getVolume();
                            return;
                        }
                        // The cache lookup is asynchronous, so onBookDataLoaded arrives after this
                        // network callback has returned, and attachment is checked again inside
                        // it.
                        AudioBookCacheManager.getInstance().queryBookInfoAsync(book.getBookId(), new AudioBookCacheManager.ResultCallback() {
                            @Override
                            public void onResult(Object object) {

                                //本地历史记录
                                AudioBookCacheInfo cacheBook = (AudioBookCacheInfo) object;
                                // Null when nothing is cached or the cached chapter id is not in
                                // this list; the view then gets the chapters with no resume
                                // chapter.
                                BookDirectoryBean chapterBean = findCachedChapter(cacheBook, chapters);
                                if (isViewAttached()) {
                                    getView().onBookDataLoaded(chapters, chapterBean, book);
                                }
                            }
                        });

                    } else {
                        // A null or empty chapter list is reported with the same network-failure
                        // toast as a failed request.
                        getView().getVolume();
                        // The cast to PlayDetailActivity supplies the Resources used to read the
                        // toast string.
                        ToastUtils.showError(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                    }
                }

            }

            @Override
            public void onCancel() {
                Logger.trace();

                if (isViewAttached()) {
                    getView().onRequestCancel("ACTION_POST_AUDIO_DIRECTORY");
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                Logger.debug("code:" + code);
                Logger.debug("desc:" + desc);
                if (isViewAttached()) {
                    ToastUtils.showError(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                    getView().getState();
                }

            }
        });
    }


    /**
     * The view receives book data only through loadDirectory's callbacks. On success with book
     * info, this callback sets the page size (default 20) and immediately starts the directory
     * load.
     */
    public void loadBookInfo(boolean fromCache, String bookId) {
        detailRequest = new BookDetailRequest(bookId);
        detailRequest.load(lifecycle, new HttpResultParser<BookDetailBean>() {
            @Override
            public void onSuccess(BookDetailBean detailBean) {
                Logger.trace();
                if (isViewAttached()) {
                    Logger.debug("mActivity=== success");

                    // mBook stays null when the body or its book info is null, which ends in the
                    // failure toast instead of a directory load.
                    BookIBean mBook = null;
                    if (isViewAttached()) {

                        if (detailBean != null) {
                            mBook = detailBean.getBookInfo();
                            BookDetailBean.PageBean extended = detailBean.getExtended();
                            if (mBook != null) {
                                mBook.setPagesize(extended == null ? 20 : extended.getPartPageSize());
                            }
                        }
                        if (mBook != null) {
                            loadDirectory(mBook);
                        } else {
                            ToastUtils.showError(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                        }
                    } else {
                        Logger.trace();
                    }
                }
            }

            @Override
            public void onCancel() {
                Logger.trace();
                if (isViewAttached()) {
                    getView().onRequestCancel("API_GET_BOOK");
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                Logger.debug("code:" + code);
                Logger.debug("desc:" + desc);
                if (isViewAttached()) {
                    ToastUtils.showError(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                    // Both branches show the failure toast first. Code 104 then shows the
                    // low-frame empty state; other codes ask the view for getState().
                    if(code == 104 && ((PlayDetailActivity)getView()) != null && ((PlayDetailActivity)getView()) instanceof PlayDetailActivity) {
                        ((PlayDetailActivity)getView()).showLowFrameEmpty();
                    }else {
                        getView().getState();
                    }
                }

            }
        });
    }


    /**
     * Returns the list element whose id equals the cached chapter id, after copying the cached
     * progress onto that element in place. With repeated ids, the first match wins. Returns null
     * for a null cache entry, null chapter id, null list or no match. It leaves isPLaying
     * untouched.
     */
    private BookDirectoryBean findCachedChapter(AudioBookCacheInfo cached, List<BookDirectoryBean> chapterList) {
        if (cached != null && cached.getChapterId() != null && chapterList != null) {
            for (BookDirectoryBean chapterBean : chapterList) {
                if (chapterBean != null && cached.getChapterId().equals(chapterBean.getChapterId())) {

                    //本地历史记录
                    chapterBean.setProgress(cached.getProgress());

                    return chapterBean;
                }
            }
        }
        return null;
    }

    /**
     * On the entry whose id matches playingChapter, copies its isPLaying and isPrepared flags. On
     * every other entry, clears progress and both flags. Returns the matched index, so ids [a, b,
     * c] with b playing give 1 and reset a and c. Returns 0 when nothing matches or the input is
     * null, blank or empty. If ids repeat, the last match's index is returned.
     */
    public int markPlayingChapter(List<BookDirectoryBean> chapters, BookDirectoryBean playingChapter) {


        int playingPosition = 0;

        if (playingChapter == null || TextHelper.isBlank(playingChapter.getChapterId()) || chapters == null || chapters.size() <= 0) {
            return playingPosition;
        }

        for (int i = 0; i < chapters.size(); i++) {
            BookDirectoryBean chapterBean = chapters.get(i);
            if (chapterBean != null) {
                if (playingChapter.getChapterId().equals(chapterBean.getChapterId())) {
                    //是上次播放的章节
                    chapterBean.isPLaying = playingChapter.isPLaying;
                    chapterBean.isPrepared = playingChapter.isPrepared;
                    playingPosition = i;
                } else {
                    chapterBean.setProgress(0);
                    chapterBean.isPrepared = false;
                    chapterBean.isPLaying = false;
                }
            }
        }
        return playingPosition;
    }
}
