/*
 * Shows a book's chapter directory as a list that can grow in both directions. Loading first tries
 * the cached directory and asks the network only when the cache gives nothing. Pulling down loads
 * earlier chapters from firstChapterNum, and scrolling to the bottom while the list moves loads
 * later chapters from lastChapterNum. Results are prepended or appended to directoryList, and
 * updateList then recomputes both anchors and refreshes the adapter. The loading flag allows one
 * network request at a time, and chapter taps are reported through CatalogMarkListener.
 */
package com.tortemex.fread.bookview.view.catalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.PullRefresh.OnRefreshListener;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.netrequest.AllDirectoryRequest;
import com.tortemex.fread.bookview.view.directoryView.adapter.DirectoryListAdapter;
import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DirectoryFragment extends BaseFragment implements OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CHAPTER_NUM = "chapterNum";
    public static final String EXTRA_CHAPTER_NAME = "chapterName";
    public static final String EXTRA_BOOK_NAME = "bookName";
    public static final String EXTRA_THEME_NUM = "themeNum";
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private DirectoryListAdapter adapter;
    private CatalogMarkListener listener;
    private int startIndex = 0;
    private int scrollState;
    /**
     * The same instance is given to the adapter's constructor and later passed again through
     * setData. Entries stay in the order the responses list them.
     */
    private LinkedList<BookDirectoryInfo> directoryList = new LinkedList<BookDirectoryInfo>();
    private Handler handler = new Handler();
    private RelativeLayout emptyView;
    /**
     * Direction codes are sent with each request and also tell appendDirectory whether to prepend
     * or append.
     */
    private String DIRECTION_PREV = "0";
    private String DIRECTION_NEXT = "1";
    /**
     * These defaults are overwritten by readArguments at the start of initViews.
     */
    private String bookId = "3036908";
    private int chapterNum = 5;
    /**
     * firstChapterNum anchors requests for earlier chapters; lastChapterNum is one past the last
     * listed chapter and anchors requests for later ones.
     */
    private int firstChapterNum = 1;
    private int lastChapterNum = 1;
    private int themeNum = 0;
    /**
     * True while a network request is in flight; it is cleared only inside the request's
     * callbacks.
     */
    private boolean loading;
    private RelativeLayout markContainer;
    private boolean nightMode = false;
    private ThemeReceiver themeReceiver = new ThemeReceiver();

    @Override
    protected int getLayoutId() {
        return R.layout.fy_recyclelist_contain_layout;
    }

    private void updateList() {
        // For a list holding chapters 3 to 12, firstChapterNum becomes 3 and lastChapterNum 13. An
        // empty list only shows the empty view and leaves both anchors unchanged.
        if (directoryList != null && directoryList.size() != 0) {
            emptyView.setVisibility(View.GONE);
            firstChapterNum = directoryList.get(0).getChapterNum();
            lastChapterNum = directoryList.get(directoryList.size() - 1).getChapterNum() + 1;
            if (adapter != null) {
                adapter.setData(directoryList);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        Logger.log("PreLoader", "initView");
        // Night mode is read once here, so the colours chosen below do not change while the
        // fragment lives.
        nightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
        readArguments(getArguments());
        markContainer = rootView.findViewById(R.id.rl_mark);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.shelf_history_empty);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.fy_lv);
        listView.setFastScrollEnabled(true);
        if (nightMode) {
            markContainer.setBackgroundColor(Color.parseColor("#222222"));
            listView.setDivider(new ColorDrawable(0xff111111));
        } else {
            markContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            listView.setDivider(new ColorDrawable(0xffd1d1d1));
        }
        listView.setDividerHeight(CommonUtils.dpToPx(0.5f));

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // The adapter receives the same directoryList that later loads modify.
        adapter = new DirectoryListAdapter(directoryList, bookId, chapterNum, themeNum);
        // Before any data arrives, the backward anchor starts three chapters before the current
        // one, clamped at 1: chapter 5 gives 2, and chapter 2 gives 1. This value is also used for
        // the first network load.
        if (chapterNum > 3) {
            firstChapterNum = chapterNum - 3;
        } else {
            firstChapterNum = 1;
        }
        listView.setSelection(chapterNum);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDirectory(firstChapterNum, DIRECTION_PREV);
            }
        });
        Logger.log();

        // appendDirectory ignores a null model, so a cache miss leaves the list untouched until
        // the network load below answers.
        DirectoryLoader.getInstance().loadDirectoryFromCache(bookId, false, new DirectoryLoader.DirectoryCallback() {
            @Override
            public void onError(String errorMsg) {
                Logger.log("errorMsg:" + errorMsg);

            }

            @Override
            public void onDirectoryLoaded(BookDirectoryList model) {
                appendDirectory(model, DIRECTION_NEXT);

                // Only a null model triggers the network; a cached directory with an empty list
                // starts no request.
                if (model == null) {
                    //去load
                    loadDirectory(firstChapterNum, DIRECTION_NEXT);
                }
            }

        });

    }

    /**
     * Ends both the pull-down and the load-more indicators in one call.
     */
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void onPullDownRefresh() {
        loadDirectory(firstChapterNum, DIRECTION_PREV);
    }

    @Override
    public void onPullUpRefresh() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system without a listener: the dialog's proxy takes the taps.
        if (listener == null && getParentFragment() instanceof CatalogMarkDialog) {
            listener = ((CatalogMarkDialog) getParentFragment()).proxyListener;
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(themeReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (listener != null) {
            // The tapped position indexes directoryList directly. Out-of-range positions and null
            // entries are ignored, and the listener receives the fragment's bookId rather than one
            // taken from the entry.
            if (directoryList != null && directoryList.size() > i && directoryList.get(i) != null) {
                BookDirectoryInfo pi = directoryList.get(i);
                listener.onChapterSelected(bookId, pi.getChapterNum());
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int totalItemCount) {
        // Loads the next chunk only when the last row is visible, the list is non-empty and the
        // user is actually scrolling. onScroll calls made while the list is at rest therefore
        // start nothing, and repeated calls are dropped by the loading flag.
        if (absListView.getLastVisiblePosition() == (totalItemCount - 1) && totalItemCount > 0) {
            // 加载更多
            if (scrollState != SCROLL_STATE_IDLE) {
                loadDirectory(lastChapterNum, DIRECTION_NEXT);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        scrollState = i;
    }

    public void setListener(CatalogMarkListener l) {
        listener = l;
    }

    private void readArguments(Bundle args) {
        // args must not be null. A missing or zero chapter number becomes 1.
        bookId = args.getString(EXTRA_BOOK_ID);
        chapterNum = args.getInt(EXTRA_CHAPTER_NUM);
        if (chapterNum == 0) {
            chapterNum = 1;
        }
        themeNum = args.getInt(EXTRA_THEME_NUM);
    }

    /**
     * If a request is in flight this call does nothing. Because loading is reset only in the
     * callbacks, a request that never answers blocks all later loads.
     */
    private void loadDirectory(final int chapterNum, final String direction) {
        Logger.log();
        if (loading) {
            return;
        }
        loading = true;
        new AllDirectoryRequest((AppCompatActivity) getActivity(), bookId, chapterNum, direction, new ResultCallback() {
            @Override
            public void onResult(final Object result) {
                // The request answers on its pool thread; the list and views change on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // A null result only clears the flag; the list and the indicators are left
                        // as they are.
                        if (result != null) {
                            appendDirectory((BookDirectoryList) result, direction);
                            stopRefreshing();
                        }
                    }
                });

            }

            @Override
            public void onMessage(final String response) {
                // On a message, the text is shown, the list is redrawn from current data, and the
                // indicators stop, on the main thread as well.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        CommonUtils.showToast(response, false);
                        updateList();
                        stopRefreshing();
                    }
                });
            }
        });

    }

    /**
     * Arguments and the listener are set before the fragment is attached. The listener is not
     * saved with the fragment's state, which is why onCreate recovers it from a parent dialog.
     */
    public static DirectoryFragment newInstance(CatalogMarkListener l, Bundle bundle) {
        DirectoryFragment fragment = new DirectoryFragment();
        fragment.setArguments(bundle);
        fragment.setListener(l);
        return fragment;
    }

    /**
     * A null response, a null list or an empty list changes nothing, and any exception thrown
     * while merging is swallowed.
     */
    public void appendDirectory(BookDirectoryList directoryInfo, String direction) {
        try {
            if (directoryInfo == null || directoryInfo.getList() == null) {
                return;
            }
            List<BookDirectoryInfo> list = directoryInfo.getList();
            if (list == null || list.size() == 0) {
                return;
            }
            // Prepending walks the new chunk backwards with addFirst, so its order is kept: [3,4]
            // placed before [5,6] gives [3,4,5,6].
            if (direction.equals(DIRECTION_PREV)) {
                if (directoryList == null) {
                    directoryList = new LinkedList<BookDirectoryInfo>();
                }
                int len = list.size();
                for (int i = len - 1; i >= 0; --i) {
                    directoryList.addFirst(list.get(i));
                }
                updateList();
            } else if (direction.equals(DIRECTION_NEXT)) {
                if (directoryList == null) {
                    directoryList = new LinkedList<BookDirectoryInfo>();
                }
                // Both branches append the chunk in order and refresh; a direction matching
                // neither code adds nothing.
                if (directoryList.size() == 0) {
                    for (int i = 0; i < list.size(); i++) {
                        directoryList.addLast(list.get(i));
                    }
                    updateList();
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        directoryList.addLast(list.get(i));
                    }
                    updateList();
                }

            }
        } catch (Exception e) {

        }
    }

    private class ThemeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
