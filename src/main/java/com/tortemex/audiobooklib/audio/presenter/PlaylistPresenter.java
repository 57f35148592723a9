/*
 * Loads an album's chapter directory for the chapter-list view and builds the page selector shown
 * beside it. setupAlbum stores the album, page index, total and order in fields, then calls
 * loadDirectory. On success, the list goes through showChapters, which reads the cached play
 * position asynchronously when no playing chapter is given, marks that chapter and then calls
 * showPageNumbers. showPageNumbers reads the stored book, so without setupAlbum the selector is
 * skipped. cancel() stops only the latest directory request.
 */
package com.tortemex.audiobooklib.audio.presenter;

import android.os.Looper;

import com.tortemex.audiobooklib.audio.adapter.NumberAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.audiobooklib.audio.request.BookDirectoryRequest;
import com.tortemex.audiobooklib.audio.chapterlist.ChapterListFragment;
import com.tortemex.audiobooklib.audio.ui.chapterlist.contract.ChapterListView;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.database.audio.AudioBookCacheManager;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表 Presenter
 */
public class PlaylistPresenter extends BasePresenter<ChapterListView> implements Cancelable {

    private LifecycleProvider lifecycle;

    private BookIBean book;
    private String bookId;

    private int pageIndex;
    private int totalCount;
    private int order;

    private BookDirectoryRequest directoryRequest;
    /**
     * The last chapter list received; null before the first successful load and replaced on each
     * later one.
     */
    List<BookDirectoryBean> chapterList = null;


    public PlaylistPresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycle = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (directoryRequest != null) {
            directoryRequest.cancelRequest();
        }
    }

    /**
     * Compares the current thread's Looper with the main Looper, so the result is true only on the
     * Android main thread.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    /**
     * The fragment's activity is cast to AlbumDetailActivity, so this presenter must run inside
     * that activity.
     */
    public void setupAlbum(final ChapterListFragment fragment, BookIBean inBook, String inBookId, int inPageIndex, int totalPartNum, int order) {
        pageIndex = inPageIndex;
        book = inBook;
        bookId = inBookId;
        totalCount = totalPartNum;
        this.order = order;
        loadDirectory((AlbumDetailActivity) fragment.getActivity(), inBook, inBookId, inPageIndex, totalPartNum, order);
    }


    /**
     * The request takes its book id from book (an empty string when book or its id is null),
     * followed by order as a string, the bookId argument and totalPartNum, in the constructor's
     * argument order.
     */
    public void loadDirectory(final AlbumDetailActivity activity, BookIBean book, final String bookId, int pageIndex, int totalPartNum, final int order) {
        String bookId2 = book != null && book.getBookId() != null ? book.getBookId() : "";
        directoryRequest = new BookDirectoryRequest(bookId2, String.valueOf(order), bookId, totalPartNum);
        directoryRequest.load(lifecycle, new HttpResultParser<BookDirectoryList>() {
            @Override
            public void onSuccess(BookDirectoryList bookDirectoryList) {
                Logger.trace();
                if (isViewAttached()) {
                    // A null body shows the empty state. An empty chapter list goes to
                    // showChapters, which returns without updating the view.
                    if (bookDirectoryList != null) {
                        chapterList = bookDirectoryList.getChapterList();
                        showChapters(activity, chapterList, getView(), null);
                    } else {
                        getView().showEmptyState();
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
                    // Code 137 is shown as an empty directory rather than as a load error.
                    if (code == 137) {
                        getView().showEmptyState();
                    } else {
                        getView().showLoadError();
                    }
                }

            }
        });

    }


    /**
     * loadDirectory always passes null for playingChapter, so the cache path runs whenever the
     * stored book is set. With a null book, the chapters are shown with no playing chapter.
     */
    private void showChapters(final AlbumDetailActivity activity, final List<BookDirectoryBean> chapters, final ChapterListView view, BookDirectoryBean playingChapter) {

        if (chapters == null || chapters.size() <= 0) {
            return;
        }
        if (playingChapter == null && book != null) {
            // The lookup is asynchronous, so attachment is checked again inside the callback
            // before the view is used.
            AudioBookCacheManager.getInstance().queryBookInfoAsync(book.getBookId(), new AudioBookCacheManager.ResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (isViewAttached()) {
                        //本地历史记录
                        AudioBookCacheInfo cacheBook = (AudioBookCacheInfo) object;
                        if (cacheBook != null) {
                            Logger.log("------ShowFragment", cacheBook.getBookId() + cacheBook.getProgress());
                        }
                        BookDirectoryBean chapterBean = findCachedChapter(cacheBook, chapters);
                        view.showChapters(chapters, chapterBean);

                        showPageNumbers(activity, view);
                    }
                }
            });

        } else {
            view.showChapters(chapters, playingChapter);
            showPageNumbers(activity, view);
        }
    }

    /**
     * Builds one selector entry per page using ceiling division. For 45 parts at page size 20, 45
     * % 20 = 5 and 45 / 20 = 2, giving 3 pages titled 1-20, 21-40 and 41-45. A last page with a
     * single part, such as part 41 at size 20, is titled 41. A total of 0 hides the selector. Page
     * size must be non-zero whenever the total is non-zero, or the modulo throws
     * ArithmeticException.
     */
    public void showPageNumbers(AlbumDetailActivity activity, ChapterListView view) {
        if (book == null) {
            return;
        }
        int totalPagePartNum = book.getTotalPartNum();
        int pageSize = book.getPagesize();
        if (totalPagePartNum != 0) {
            int ys = totalPagePartNum % pageSize; //余数
            int beishu = totalPagePartNum / pageSize; //商
            if (ys != 0) {
                beishu += 1;
            }//总页数

            ArrayList<NumberBean> numList = new ArrayList<NumberBean>();
            int nowpage = beishu;
            for (int i = 0; i < nowpage; i++) {

                NumberBean numberBean = new NumberBean();
                int begin = i * pageSize + 1;
                int over = (i + 1) * pageSize;
                if ((i + 1) > nowpage) {
                    over = totalPagePartNum;
                } else if (over >= totalPagePartNum) {
                    // Clamps the last page's end to the total, so 60 becomes 45 in the example
                    // above.
                    over = totalPagePartNum;
                }
                numberBean.setId(begin);
                numberBean.setEndId(over);
                if (begin == over) {
                    numberBean.setTitle("" + begin);
                } else {
                    numberBean.setTitle("" + begin + "-" + over);
                }
                numList.add(numberBean);
            }
            view.showSelectionList(numList, true);
        } else {

            view.showSelectionList(null, false);
        }
    }

    /**
     * Passes the first checked page entry to the view and stops. When no entry is checked, or the
     * adapter has no items, nothing is sent.
     */
    public void onPageSelected(NumberAdapter adapter) {

        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
            return;
        }
        for (int i = 0; i < adapter.getItems().size(); i++) {
            NumberBean numberBean = adapter.getItems().get(i);
            if (numberBean.isChecked) {
                getView().setCurrentNumber(numberBean);
                return;
            }
        }
    }

    /**
     * 从内存中查找 章节
     */
    private BookDirectoryBean findCachedChapter(AudioBookCacheInfo cached, List<BookDirectoryBean> chapterList) {
        // Matches the cached chapter id against the list. On a match, copies the cached progress
        // and sets isPLaying to true; showChapters then hands this element to the view as the
        // current chapter. Returns null for null input or no match.
        if (cached != null && cached.getChapterId() != null && chapterList != null) {
            for (BookDirectoryBean chapterBean : chapterList) {
                if (chapterBean != null && cached.getChapterId().equals(chapterBean.getChapterId())) {
                    //本地历史记录
                    chapterBean.setProgress(cached.getProgress());

                    chapterBean.isPLaying = true;
                    return chapterBean;
                }
            }
        }
        return null;
    }

    /**
     * Follows the same rules as PlayDetailPresenter's version: copies the flags onto the matching
     * entry, clears progress and flags on all other entries, and returns the last matching index
     * or 0.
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
