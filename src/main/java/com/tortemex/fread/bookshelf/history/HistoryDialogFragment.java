/*
 * Shows the reading history in a dialog anchored to the right edge, using a pull-to-refresh list
 * that starts refreshing itself shortly after the views are built. onCreate begins loading the
 * shelf's books into cachedBooks. Each refresh asks HistoryLoader for the history and swaps a
 * non-empty reply into historyBooks and the adapter. refreshEmptyState then flags history books
 * whose id also appears in cachedBooks, and shows or hides the empty view. The adapter reports an
 * emptied list through EmptyStateListener. newInstance sets the book callback and the shelf action
 * listener, and the book callback is told when the fragment is destroyed.
 */
package com.tortemex.fread.bookshelf.history;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.api.ShelfActionListener;
import com.tortemex.fread.bookshelf.utils.ShelfLayoutUtils;
import com.tortemex.fread.bookshelf.history.adapter.HistoryListAdapter;
import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.bookshelf.request.HistoryLoader;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryDialogFragment extends DialogFragment {
    private RecyclerView recyclerView;
    private HistoryListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts empty and is handed to the adapter as its list; a successful refresh points this
     * field at the loader's list instead.
     */
    private List<BookInfo> historyBooks = new ArrayList<>();
    /**
     * Receives onCallBack(null, 0, null) from onDestroy.
     */
    private FYBookCallBack bookCallBack;
    /**
     * Asked to switch to tab 1 when the empty hint is tapped; if it is null, that tap does
     * nothing.
     */
    private ShelfActionListener actionListener;
    //书籍是否已加入到书架
    private List<BookInfo> cachedBooks;
    /**
     * Stays null until initViews runs, so the show and hide helpers check it before changing
     * visibility.
     */
    private RelativeLayout emptyView;

    /**
     * 判断本地历史浏览记录书籍书架是否存在
     */
    private void refreshEmptyState() {
        // Compares every cached shelf book with every history book by id and sets toRead on
        // matches. Nothing is marked until the shelf load from onCreate has delivered a list.
        // Cached book ids must be non-null, because equals is called on them.
        if (cachedBooks != null && historyBooks != null) {
            for (BookInfo cachedBook : cachedBooks) {
                for (BookInfo book : historyBooks) {
                    if (cachedBook.getBookId().equals(book.getBookId())) {
                        book.setToRead(true);
                    }
                }
            }
        }

        // The empty view depends only on the list size: zero history books shows it, and any other
        // count hides it.
        if (historyBooks == null || historyBooks.size() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止刷新动画
     */
    public void stopRefreshLoading() {
        // Ends both the refresh and the load-more animations, reporting success. Needs initViews
        // to have run, because refreshLayout is assigned there. It is called on each loader reply
        // and again by the 3 s fallback timer.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        }
        //获取书架对应数据
        ShelfManager.getInstance().loadHistory(new ShelfManager.Callback() {
            @Override
            public void onResult(Object result) {
                // A null result leaves cachedBooks null, and refreshEmptyState then skips the
                // shelf marking.
                if (result != null) {
                    cachedBooks = (List<BookInfo>) result;
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // getDialog() is already non-null here, because DialogFragment creates the dialog before
        // it inflates the content view.
        getDialog().setCanceledOnTouchOutside(true);

        // On KitKat and later the status and navigation bars are made translucent and the title
        // feature is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.fy_shelf_history_layout, container, false);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the window to the right at 82.4% of the screen width and full height. For
        // example, a 1080 px wide screen gives (int)(1080 × 0.824) = 889 px.
        lp.gravity = Gravity.RIGHT;

        lp.width = (int) ((double) (ShelfLayoutUtils.getScreenWidth(getActivity())) * 0.824); // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bookCallBack != null) {
            // Runs on every destroy of this fragment and signals the host with all-empty
            // arguments.
            bookCallBack.onCallBack(null, 0, null);
        }
    }

    public static HistoryDialogFragment newInstance(FYBookCallBack callback, ShelfActionListener listener) {
        // Both callbacks are set on the new instance before it is returned for showing.
        HistoryDialogFragment fragment = new HistoryDialogFragment();
        fragment.setCallbacks(callback, listener);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the default dialog; gravity, size and window flags are applied afterwards in
        // onCreateView.
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * UI初始化
     */
    private void initViews(View root) {
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.smart_refresh_layout);
        // Only pull-to-refresh feeds the list; load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Triggers the first refresh 100 ms after setup. By then the refresh listener registered
        // at the end of this method is in place, so autoRefresh reaches onRefresh and the loader.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log("autoRefresh");
                refreshLayout.autoRefresh();
            }
        }, 100L);

        emptyView = root.findViewById(R.id.shelf_history_empty);

        // The adapter starts with the same historyBooks list object. Its EmptyStateListener shows
        // the empty view.
        adapter = new HistoryListAdapter((MvpAppCompatActivity) getActivity(), historyBooks, new EmptyStateListener() {
            @Override
            public void onEmpty() {
                showEmptyView();
            }
        });
        recyclerView.setAdapter(adapter);
        root.findViewById(R.id.fy_history_empty_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to tab 1 and closes the dialog only when an action listener was
                // supplied.
                if (HistoryDialogFragment.this.actionListener != null) {
                    HistoryDialogFragment.this.actionListener.onTabChange(1);
                    dismiss();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                CommonUtils.printLog("onRefreshBegin");
                Logger.trace();
                // Without an activity no load starts, and only the 3 s timer below stops the
                // animation.
                if (getActivity() != null) {
                    new HistoryLoader((AppCompatActivity) getActivity(), new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            stopRefreshLoading();
                            // Only a non-empty book list replaces the shown data. A null result or
                            // an empty list keeps the previous list and leaves the empty-view
                            // state unchanged.
                            if (result != null) {
                                HistoryInfo responseInfo = (HistoryInfo) result;
                                if (responseInfo.getBookList() != null && responseInfo.getBookList().size() > 0) {
                                    //刷新界面
                                    historyBooks.clear();
                                    // The old list object, which the adapter also held, has just
                                    // been emptied. The field now points at the loader's list;
                                    // shelf marks and the empty view are redone, and the adapter
                                    // receives that same list.
                                    historyBooks = responseInfo.getBookList();
                                    refreshEmptyState();
                                    adapter.setList(historyBooks);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }

                        @Override
                        public void onMessage(String message) {
                            // Message path: stops the animation, re-evaluates the empty view
                            // against the current list, and shows the message as a toast.
                            Logger.log(message);
                            stopRefreshLoading();
                            refreshEmptyState();
                            CommonUtils.showToast(message, false);
                        }
                    });
                }

                //3s之后停止刷新
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs whether or not the loader has answered, so the spinner stops within
                        // 3 s even without a reply.
                        stopRefreshLoading();
                    }
                }, 3 * 1000);
            }
        });

    }

    public void setCallbacks(FYBookCallBack callback, ShelfActionListener listener) {
        // Either argument may be null; every use of them checks for null first.
        this.bookCallBack = callback;
        actionListener = listener;
    }

    /**
     * Implemented inline in initViews and passed to HistoryListAdapter; its onEmpty shows the
     * empty view.
     */
    public interface EmptyStateListener {
        void onEmpty();
    }

}
