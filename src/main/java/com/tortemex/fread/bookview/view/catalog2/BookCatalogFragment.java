/*
 * A book's chapter list screen that also starts downloads of the book. Building the views requests
 * the book detail. Its result or error always triggers a directory load, and that result fills the
 * adapter and scrolls to the reader's chapter. The download button shows a popup, then either
 * loads a batch list through DownloadHelper or opens its download dialog. EventBus events for
 * download progress, download finish and login either reload the directory or reload ads. The
 * shared skipScroll flag keeps one reload from moving the list. Registration with EventBus happens
 * at the end of initViews and is undone in onDestroyView.
 */
package com.tortemex.fread.bookview.view.catalog2;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.ChapterListAdapter;
import com.tortemex.fread.bookview.contract.VoteBaseView;
import com.tortemex.fread.bookview.directory.DirectoryPresenter;
import com.tortemex.fread.bookview.helper.DownloadHelper;
import com.tortemex.fread.bookview.model.BookDetailInfo;
import com.tortemex.fread.bookview.model.BookIBean;
import com.tortemex.fread.bookview.presenter.BookDetailPresenter;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.bookview.view.batchbuy.BatchBuyDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadQueueState;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.bookview.view.catalog.CatalogMarkListener;
import com.tortemex.fread.bookview.view.callback.CatalogView;
import com.tortemex.fread.bookview.view.download.bean.DownloadBookBean;
import com.tortemex.fread.bookview.view.download.directory.DownloadPopupManager;
import com.tortemex.fread.bookview.view.download.task.DownloadFinishEvent;
import com.tortemex.fread.bookview.view.download.task.DownloadTask;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.OnViewClickListener;
import com.tortemex.fread.common.mvp.presenter.AdPresenter;
import com.tortemex.fread.common.mvp.view.AdView2;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.app.AppContext;
import com.tortemex.mvp.BasePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookCatalogFragment extends BaseFragment implements AdapterView.OnItemClickListener, VoteBaseView,
        CatalogView, AdView2, DownloadDialog.DownloadDialogListener, DownloadHelper.DownloadHelperListener {
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private EmptyLayout emptyLayout;
    private LinearLayout downloadButton;
    private TextView downloadProgressText;
    /**
     * Chapters in the order currently shown, so it is reversed in place when the order is
     * descending; null until the first directory result arrives.
     */
    private List<BookDirectoryInfo> directoryList;
    private ChapterListAdapter catalogAdapter;

    private CatalogMarkListener chapterSelectListener;
    private String bookId = "";
    /**
     * One-based chapter the list scrolls to; refreshList selects position chapterNum - 1.
     */
    private int chapterNum = 1;
    private boolean ascending = true;
    /**
     * Set before reloads caused by downloads so that the next refreshList keeps the user's scroll
     * position; refreshList, onApiError and directory errors clear it.
     */
    private boolean skipScroll = false;
    private AdPresenter userPresenter;
    private DownloadHelper downloadHelper;
    /**
     * Replaced by the book detail result when that result carries a non-empty type; startDownload
     * compares it against "2" and "3".
     */
    private String bookType = "5";
    private DirectoryPresenter directoryPresenter;
    private BookDetailPresenter bookDetailPresenter;
    private String bookName;
    /**
     * Set by onDownloadAllClick and consumed by the next user-info result, which then switches
     * from the download dialog to the batch list.
     */
    private boolean downloadAllPending = false;

    private BookIBean bookBean;

    /**
     * Records the book in shelf history only when the shelf lookup returns null, using the fields
     * the book detail result filled in; the chapter total is parsed as an integer from the
     * detail's string.
     */
    private void saveBookToLocal() {
        try {
            ShelfManager.getInstance().loadBookInfo(bookBean.getBookId(), new ShelfManager.Callback() {
                @Override
                public void onResult(Object o) {
                    if(o == null && bookBean != null){
                        BookInfo bookInfo = new BookInfo();
                        bookInfo.setBookId(bookId);
                        bookInfo.setBookName(bookName);
                        bookInfo.setSerial(CommonUtils.toSerialFlag(bookBean == null ? "" : bookBean.getStatus()));
                        bookInfo.setChapterTotalSize(Integer.parseInt(bookBean.getChapterTotal()));
                        bookInfo.setBookCoverPicUrl(bookBean != null ? bookBean.getImageUrl() : "");
                        bookInfo.setTime(CommonUtils.getCurrentTime());
                        ShelfManager.getInstance().addShelfHistory(bookInfo, new ShelfManager.Callback() {
                            @Override
                            public void onResult(Object o) {
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {}
    }

    @Override
    protected BasePresenter[] getPresenters() {
        // directoryPresenter is not in this array; onDestroy detaches it separately.
        return new BasePresenter[]{bookDetailPresenter, userPresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_fragment_book_catalog_layout;
    }

    @Override
    protected void initPresenter() {
        directoryPresenter = new DirectoryPresenter(this);
        bookDetailPresenter = new BookDetailPresenter(this);
        userPresenter = new AdPresenter(this);
    }

    @Override
    protected void initViews() {
        // Created first because the click handlers, startDownload and onResume all use it without
        // waiting for any result.
        downloadHelper = new DownloadHelper();
        // Restored by the system without a listener: the catalog screen's listener takes the taps.
        if (chapterSelectListener == null && getActivity() instanceof FYCatalogMarkActivity) {
            chapterSelectListener = ((FYCatalogMarkActivity) getActivity()).catalogMarkListener;
        }

        Bundle bundle = getArguments();
        if (null != bundle) {
            bookId = bundle.getString("bookId");
            chapterNum = bundle.getInt("chapterNum");
            // A missing or zero chapter falls back to 1, so the later setSelection(chapterNum - 1)
            // never gets -1.
            chapterNum = chapterNum == 0 ? 1 : chapterNum;
        }
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh asks the presenter for fresh data; ACTION_GET_DIR_INFO results
                // and errors both end the refresh animation.
                loadDirectory(true);
            }
        });
        listView = rootView.findViewById(R.id.list_view);
        catalogAdapter = new ChapterListAdapter(chapterNum);
        listView.setAdapter(catalogAdapter);
        listView.setOnItemClickListener(this);

        downloadProgressText = rootView.findViewById(R.id.tv_download_progress);

        downloadButton = rootView.findViewById(R.id.ll_download_btn);
        rootView.findViewById(R.id.ll_download_btn).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Saving to the shelf and the analytics events run before the bookId check, so
                // they happen even when no download can start.
                saveBookToLocal();

                EventStatistics.onEvent(activity, "IF_DIRECTORY_DOWN_CLICK");
                Map<String, String> map = new HashMap<>();
                map.put("bookid", StringUtils.isBlank(bookId) ? "" : bookId);
                map.put("url", "");
                map.put("chapter", "");
                map.put("type", "bookDetail");
                AnalyticsTracker.trackEventWithMap(activity, "IF_DIRECTORY_DOWN_CLICK", map);
                if (TextHelper.isEmptyString(bookId)) {
                    return;
                }
                // Built now but used only if the popup reports onStartDownload; the other popup
                // callbacks only log events.
                DownloadBookBean task = new DownloadBookBean();
                task.setBookId(bookId);
                task.setBookName(bookName);
                task.setBookType(bookType);
                task.setStatus(3);
                task.setChapterNum(chapterNum);
                DownloadPopupManager.getInstance().show(activity, new DownloadPopupManager.DownloadPopupListener() {
                    @Override
                    public void onClose() {
                        trackEvent("IF_FLOW_POPUP_CLOSE");
                    }
                    @Override
                    public void onNoRemind() {
                        trackEvent("IF_FLOW_POPUP_NO_REMIND");
                    }
                    @Override
                    public void onStartDownload() {
                        startDownload(task);
                    }
                    @Override
                    public void onContinue() {
                        trackEvent("IF_FLOW_POPUP_CONTINUE");
                    }
                });
            }
        });

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Retry from the error or empty view reloads only the directory, not the book
                // detail.
                emptyLayout.showLoading();
                loadDirectory(false);
            }
        });

        emptyLayout.showLoading();
        // The detail result supplies bookType, bookName and bookBean before the directory loads,
        // because both the success and error paths of this request call loadDirectory.
        bookDetailPresenter.loadBookDetail(activity, bookId);
        EventBus.getDefault().register(this);
    }

    /**
     * Pushes directoryList into the adapter in the current sort order and hides the loading view.
     * In ascending order the scroll waits 100 ms, after the list has laid out its rows. For
     * example, chapterNum 12 selects row 11. In descending order the freshly received list is
     * reversed and the top row is selected at once. Either branch resets skipScroll, so it affects
     * only one refresh.
     */
    public void refreshList() {
        if (ascending) {
            catalogAdapter.setChapters(directoryList);
            catalogAdapter.notifyDataSetChanged();
            //延时100ms
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (skipScroll) {
                    } else {
                        listView.setSelection(chapterNum - 1);
                    }
                    skipScroll = false;
                    emptyLayout.hide();
                }
            }, 100);
        } else {
            // The reversal changes the fragment's own copy, which was made in the
            // ACTION_GET_DIR_INFO branch.
            Collections.reverse(directoryList);
            catalogAdapter.setChapters(directoryList);
            catalogAdapter.notifyDataSetChanged();
            if (skipScroll) {
            } else {
                listView.setSelection(0);
            }
            skipScroll = false;
            emptyLayout.hide();
        }
    }

    @Override
    public void onDownloadAllClick() {
        // Only marks the request. The actual batch load waits for the ACTION_POST_UPDATE_USERINFO
        // result in onResult.
        downloadAllPending = true;
        AppConfig.checkBookCache(activity);
        Map<String, String> map = new HashMap<>();
        map.put("bookid", TextHelper.isEmptyString(bookId) ? "" : bookId);
        map.put("url", "");
        map.put("chapter", "");
        map.put("type", "bookDetail");
        AnalyticsTracker.trackEventWithMap(activity, "IF_DIRECTORY_DOWN_POPUP_ALL", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the download helper and the directory presenter are released here; EventBus was
        // already unregistered in onDestroyView.
        if (downloadHelper != null) {
            downloadHelper.release();
        }
        if (directoryPresenter != null) {
            directoryPresenter.setView(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on a background thread, so the UI update is posted to the activity's UI thread.
     * Tasks are matched by comparing their url with bookId, and tasks for other books are ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final DownloadTask task) {
        if (task == null || activity == null) {
            return;
        }
        String url = task.getUrl();
        if (TextHelper.isEmptyString(url) || !bookId.equals(url)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDownloadProgress(task);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // pos indexes the list as displayed, which may be reversed. The chapter number is
        // therefore read from the item rather than derived from pos.
        if (null != directoryList && directoryList.size() > pos) {
            if (null != chapterSelectListener && null != directoryList && directoryList.size() > 0) {
                if (directoryList.get(pos) != null) {
                    chapterSelectListener.onChapterSelected(bookId, directoryList.get(pos).getChapterNum());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are reloaded on resume only while the batch-buy dialog or the download queue view is
        // showing.
        if (downloadHelper != null) {
            boolean isDownloadDialogShowing = false;
            boolean isDownloadQueueShow = false;
            BatchBuyDialog batchBuyDialog = downloadHelper.getBatchBuyDialog();
            if (batchBuyDialog != null && batchBuyDialog.isDialogShowing()) {
                isDownloadDialogShowing = true;
            }
            DownloadQueueState downloadQueueState = downloadHelper.getQueueState();
            if (downloadQueueState != null && downloadQueueState.isShowing()) {
                isDownloadQueueShow = true;
            }
            if (isDownloadDialogShowing || isDownloadQueueShow) {
                if (userPresenter != null) {
                    userPresenter.loadAd(activity);
                }
            }
        }
    }

    @Override
    public void onCountChanged(int i) {
    }

    @Override
    public void onDownloadInfo(String s, String s1, String s2, int i, int i2) {
    }

    @Override
    public void enableDownloadButton() {
        if (downloadButton != null) {
            downloadButton.setEnabled(true);
        }
    }

    @Override
    public void onBatchStateChanged(String bookId, boolean isChecked) {
    }

    @Override
    public void onRetry() {
    }

    /**
     * Results arrive through onResult or onErrorResult with type ACTION_GET_DIR_INFO.
     */
    private void loadDirectory(boolean isRefresh) {
        directoryPresenter.loadDirectory(activity, bookId, isRefresh);
    }

    @Override
    public void onApiError(String city) {
        // A failed book detail still leads to a directory load, so the catalog can show even
        // without detail data.
        skipScroll = false;
        switch (city) {
            case "API_GET_BOOK_DETAIL_DATE":
                loadDirectory(false);
                break;
            default:
                break;
        }
    }

    //设置排序
    public void setSortOrder(boolean isAscending) {
        // The flag is stored even when nothing is loaded yet, so the next refreshList applies it.
        ascending = isAscending;
        if (directoryList == null || directoryList.isEmpty()) {
            return;
        }
        //执行排序
        Collections.reverse(directoryList);
        catalogAdapter.setChapters(directoryList);
        catalogAdapter.notifyDataSetChanged();

        if (isAscending) {
            listView.setSelection(chapterNum - 1);
        } else {
            listView.setSelection(0);
        }
    }

    /**
     * The listener is held in a field, not in the arguments, so a fragment recreated by the system
     * takes the catalog screen's listener when its views are built.
     */
    public static BookCatalogFragment newInstance(CatalogMarkListener l, Bundle bundle) {
        BookCatalogFragment fragment = new BookCatalogFragment();
        fragment.setArguments(bundle);
        fragment.setChapterSelectListener(l);
        return fragment;
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // Only a login reloads ads; logout events are ignored.
        if (event.isLogin()) {
            if (userPresenter != null) {
                userPresenter.loadAd(getActivity());
            }
        }
    }

    public void setChapterSelectListener(CatalogMarkListener l) {
        this.chapterSelectListener = l;
    }

    @Subscribe
    public void onEventMainThread(DownloadFinishEvent event) {
        // A finished download reloads the directory without moving the scroll position.
        skipScroll = true;
        loadDirectory(false);
    }

    @Override
    public void onResult(String type, Object data) {
        switch (type) {
            // Saves the new user info first. If a download-all was pending and the download dialog
            // is still showing, it closes the dialog and loads the batch list for this book, using
            // the same task fields and arguments as startDownload. Otherwise it only passes the
            // balance to the helper.
            case "ACTION_POST_UPDATE_USERINFO"://更新余额
                UserInfoBean userInfoBean = (UserInfoBean) data;
                if (userInfoBean != null) {
                    new UserInfoStore().saveUserInfo(userInfoBean.getUserInfo());
                    if (downloadAllPending) {
                        downloadAllPending = false;
                        if (downloadHelper != null) {
                            DownloadDialog downloadDialog = downloadHelper.getDownloadDialog();
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                                DownloadBookBean task = new DownloadBookBean();
                                task.setBookId(bookId);
                                task.setBookName(bookName);
                                task.setBookType(bookType);
                                task.setStatus(3);
                                task.setChapterNum(chapterNum);
                                downloadHelper.setListener(this);
                                downloadHelper.loadBatchList(0, 10, false, activity, task);
                            }
                        }
                    } else {
                        if (data != null && userInfoBean.getUserInfo() != null) {
                            UserInfo userInfo = userInfoBean.getUserInfo();
                            if (downloadHelper != null) {
                                // True only when the detail's book type is exactly "4"; it is
                                // false before the detail has arrived.
                                boolean isDirectoryAscending = (bookBean != null && !TextHelper.isEmptyString(bookBean.getBookType()) && bookBean.getBookType().equals("4")) ? true : false;
                                downloadHelper.updateBalance(userInfo, isDirectoryAscending);
                            }
                        }
                    }
                }
                break;
            case "ACTION_GET_DIR_INFO"://目录
                refreshLayout.finishRefresh();
                BookDirectoryList bookDirectoryList = (BookDirectoryList) data;
                // A null or empty list shows the empty view and keeps any previously loaded
                // chapters in directoryList.
                if (bookDirectoryList == null || bookDirectoryList.getList() == null || bookDirectoryList.getList().isEmpty()) {
                    emptyLayout.showEmpty();
                } else {
                    // Copying into a new ArrayList means later in-place reversals do not reorder
                    // the list held by the result.
                    directoryList = new ArrayList<>();
                    directoryList.addAll(bookDirectoryList.getList());
                    refreshList();
                }
                break;
            case "API_GET_BOOK_DETAIL_DATE"://书籍详情
                BookDetailInfo bookDetailInfo = (BookDetailInfo) data;
                // Book fields are updated only when the type is present, so a partial detail keeps
                // the defaults. The directory is loaded in either case.
                if (bookDetailInfo != null && bookDetailInfo.getBookInfo() != null && !TextHelper.isEmptyString(bookDetailInfo.getBookInfo().getBookType())) {
                    bookType = bookDetailInfo.getBookInfo().getBookType();
                    bookName = bookDetailInfo.getBookInfo().getBookName();
                    bookBean = bookDetailInfo.getBookInfo();
                }
                loadDirectory(false);
                break;
            default:
                break;
        }
    }

    /**
     * 加载失败 回调
     */
    @Override
    public void onErrorResult(String type, int code, String desc) {
        switch (type) {
            case "ACTION_GET_DIR_INFO"://目录
                refreshLayout.finishRefresh();
                // Errors replace the view only when nothing has been loaded yet. An already shown
                // list stays visible after a failed refresh.
                if (directoryList == null || directoryList.isEmpty()) {
                    // A description containing this particular text shows the empty view. Any
                    // other error shows a toast and the error view.
                    if ((desc != null) && (desc.contains("\u6ca1\u6709\u76ee\u5f55"))) {
                        emptyLayout.showEmpty();
                    } else {
                        CommonUtils.showToast(desc, false);
                        emptyLayout.showError();
                    }
                }
                skipScroll = false;
                break;
            case "API_GET_BOOK_DETAIL_DATE"://书籍详情
                loadDirectory(false);
                break;
            default:
                break;
        }
    }

    /**
     * Status -1 and 1 both restore the button text and reload the directory without scrolling.
     * Status 0 shows the progress text, for example the doing text followed by "(45%)". Other
     * statuses change nothing.
     */
    public void onDownloadProgress(DownloadTask task) {
        int status = task.getStatus();
        switch (status) {
            case -1:
                if (downloadProgressText != null) {
                    downloadProgressText.setText(AppContext.application.getString(R.string.fy_batch_download_btn_text));
                }
                skipScroll = true;
                loadDirectory(false);
                break;

            case 0:
                if (downloadProgressText != null) {
                    downloadProgressText.setText(AppContext.application.getString(R.string.fy_batch_download_doing_text) + "(" + task.getProgress() + "%)");
                }
                break;
            case 1:
                if (downloadProgressText != null) {
                    downloadProgressText.setText(AppContext.application.getString(R.string.fy_batch_download_btn_text));
                }
                skipScroll = true;
                loadDirectory(false);
                break;

        }
    }

    /**
     * Sends the same event id to both statistics services.
     */
    private void trackEvent(String eventId) {
        EventStatistics.onEvent(activity, eventId);
        AnalyticsTracker.trackEvent(activity, eventId);
    }

    private void startDownload(DownloadBookBean task) {
        // When the route is enabled, the button stays disabled until the helper calls
        // enableDownloadButton, and the batch list is loaded directly. Otherwise the helper's
        // download dialog opens, with two flags set from bookType being "2" or "3".
        if (AppConfig.isRouteEnabled()) {
            if (downloadButton != null) {
                downloadButton.setEnabled(false);
            }
            downloadHelper.setListener(this);
            downloadHelper.loadBatchList(0, 10, false, activity, task);
        } else {
            downloadHelper.showDownload(activity, task, bookType.equals("2") ? true : false, bookType.equals("3") ? true : false, this);
        }
    }
}
