/*
 * Shows one book's table of contents as a chapter list that starts a little before the reader's
 * current chapter and grows in both directions. initViews reads the arguments, wires the views and
 * makes the first forward request. Scrolling to the bottom, or the adapter's load-more callback,
 * requests chapters after lastChapter. Pulling down requests chapters before firstChapter. Each
 * result passes through appendChapters into the shared chapters list, and updateView then resets
 * firstChapter and lastChapter from the list's two ends. A tap reports the chapter's number to the
 * listener.
 */
package com.fy.reader.bookview.view.directoryView;

import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melrevia.common.net.callback.RequestCallback;
import com.melrevia.common.ui.ToastUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.fy.reader.bookview.R;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.fy.reader.bookview.request.ChapterRequest;
import com.fy.reader.bookview.view.directoryView.adapter.CatalogAdapter;
import com.fy.reader.bookview.view.directoryView.adapter.FYLoadMoreRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.LinkedList;
import java.util.List;

public class FYCatalogFragment extends BaseFragment implements PtrHandler
{
    // views
    private PtrClassicFrameLayout refreshLayout;
    private FYLoadMoreRecyclerView listView;

    // container
    private RelativeLayout emptyView;

    // data
    private LinkedList<BookDirectoryInfo> chapters = new LinkedList<>();

    // adapter
    private CatalogAdapter adapter;

    // controller
    private Handler handler = new Handler();
    private CatalogListener listener;

    // request
    private String prevDirection="0";
    private String nextDirection="1";
    /**
     * True while a forward request is in flight. Backward requests are not tracked by this flag.
     */
    private boolean loadingNext = false;
    /**
     * Replaced by readArguments before any request or adapter uses it.
     */
    private String bookId = "3036908";
    private int chapterNum = 5; // 用于定位用户开始看到的章节
    private int firstChapter = 1; // 目录中第一个章节的编号
    private int lastChapter = 1; // 目录中最后一个章节的编号
    private int themeNum = 0;

    public FYCatalogFragment() {

    }

    public static FYCatalogFragment newInstance(CatalogListener listener, Bundle bundle)
    {
        FYCatalogFragment fragment = new FYCatalogFragment();
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fy_recyclelist_contain_layout;
    }

    @Override
    protected void initViews()
    {
        // Must run before the adapter is built and the first request is made, since both read
        // bookId, chapterNum and themeNum.
        readArguments(getArguments());
        // Restored by the system without a listener: the dialog's wrapper takes the taps.
        if (listener == null && getParentFragment() instanceof FYCatalogMarkFragment)
            listener = ((FYCatalogMarkFragment) getParentFragment()).catalogListener;

        emptyView = (RelativeLayout) rootView.findViewById(R.id.shelf_history_empty);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pfl_root);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(false);

        listView = (FYLoadMoreRecyclerView) rootView.findViewById(R.id.fy_recyclelist);
        listView.setOnReachBottomListener(new FYLoadMoreRecyclerView.OnReachBottomListener() {
            @Override
            public void onReachBottom() {
                // Asks for the chapters that follow the current tail. The request starts at
                // lastChapter, which appendChapters expects to get back as the first item.
                loadChapters(lastChapter, nextDirection, null);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);
        // The adapter gets the same LinkedList that appendChapters mutates, and updateView hands
        // that list back through setData.
        adapter = new CatalogAdapter(chapters, bookId, chapterNum, themeNum);
        listView.setAdapter(adapter);

        // 根据书籍只是章节的编号，加载目录
        if (chapterNum > 3)
            firstChapter = chapterNum - 3;
        else
            firstChapter = 1;
        // The lines above compute firstChapter. For example, chapterNum 5 gives firstChapter 2,
        // and chapterNum 2 gives 1, so the list opens up to three chapters before the current one.
        loadChapters(firstChapter, nextDirection, null);

        adapter.setListeners(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into chapters, so the adapter's rows must line up
                // one-to-one with this list.
                BookDirectoryInfo chapter = chapters.get(position);
                if (listener != null) {
                    listener.onChapterClick(bookId, chapter.getChapterNum());
                }
            }
        }, new CatalogAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This is the second trigger for a forward load next to onReachBottom. The
                // loadingNext check stops the two from sending overlapping requests.
                loadChapters(lastChapter, nextDirection, null);
            }
        });
    }

    /**
     * 加载章节目录
     * @param cn
     * @param direction
     * @param layout
     */
    private void loadChapters(final int cn, final String direction, final PtrFrameLayout layout)
    {
        // A request counts as forward only if its direction string equals nextDirection. Anything
        // else, including prevDirection, skips the in-flight guard.
        final boolean forward = direction.equals(nextDirection);
        if (forward)
        {
            if (loadingNext)
                return;
            loadingNext = true;
        }
        new ChapterRequest(getActivity(), bookId, cn, direction, new RequestCallback()
        {
            @Override
            public void onSuccess(final Object o)
            {
                // The Handler was built with no looper argument, so it runs on the thread that
                // created this fragment. The list and the views are changed only there.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The flag is cleared before appending, so a bottom-reach event that fires
                        // during the update can start the next page.
                        if (forward)
                            loadingNext = false;
                        BookDirectoryList response = (BookDirectoryList)o;
                        appendChapters(response, direction);
                        if (layout != null) {
                            layout.refreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onError(String message)
            {
                // Clearing the flag here lets a later scroll retry. updateView then shows the
                // empty view if nothing has loaded yet.
                if (forward)
                    loadingNext = false;
                ToastUtils.show(message, false);
                updateView();
                if (layout != null) {
                    layout.refreshComplete();
                }
            }
        });
    }

    /**
     * 追加加载的章节目录到原来的列表
     * @param response
     * @param direction
     */
    public void appendChapters(BookDirectoryList response, String direction)
    {
        if (response != null && response.getList() != null)
        {
            final List<BookDirectoryInfo> items = response.getList();
            // 是向前添加
            if (direction.equals(prevDirection))
            {
                if (chapters == null)
                {
                    chapters = new LinkedList<>();
                }
                // Walking backwards while calling addFirst keeps the page in order. For example,
                // items [7,8,9] are inserted as 9, then 8, then 7, so the list becomes 7,8,9
                // followed by the old head.
                for (int i = items.size() - 1; i >= 0; i--)
                {
                    chapters.addFirst(items.get(i));
                }
                updateView();
            }
            // 是向后添加
            else if (direction.equals(nextDirection))
            {
                if (chapters == null)
                {
                    chapters = new LinkedList<>();
                }
                // On the first page nothing overlaps yet, so every returned item is kept.
                if (chapters.size() == 0)
                {
                    for (int i = 0; i < items.size(); i++)
                    {
                        chapters.addLast(items.get(i));
                    }
                }
                else
                {
                    // Starts at index 1. The forward request began at lastChapter, which is
                    // already the list's tail, so the first returned item is treated as that
                    // chapter and dropped.
                    for (int i = 1; i < items.size(); i++)
                    {
                        chapters.addLast(items.get(i));
                    }
                }
                updateView();
            }
        }
    }

    public void setListener(CatalogListener listener)
    {
        this.listener = listener;
    }
    /**
     * 下拉刷新加载目录
     * @param frame
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame)
    {
        // Closes the pull header at once, then loads the chapters before firstChapter. The same
        // frame is passed along, so the callback completes it again when the data arrives.
        frame.refreshComplete();
        loadChapters(firstChapter, prevDirection, frame);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        // Allows the pull only when the list is already scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * 加载完成后更新ui
     */
    private void updateView()
    {
        if ((chapters == null || chapters.size() == 0))
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            // The bounds come from the list ends rather than from the request arguments. When the
            // list is empty, the old values are kept.
            firstChapter = chapters.get(0).getChapterNum();
            lastChapter = chapters.get(chapters.size() - 1).getChapterNum();
            if (adapter != null)
            {
                adapter.setData(chapters);
            }
        }
    }

    /**
     * 读取参数
     * @param bundle
     */
    private void readArguments(Bundle bundle)
    {
        bookId = bundle.getString("bookId");
        chapterNum = bundle.getInt("chapterNum");
        // Bundle.getInt returns 0 for a missing key, so an absent chapter number falls back to
        // chapter 1.
        if (chapterNum == 0)
            chapterNum = 1;
        themeNum = bundle.getInt("themeNum");
    }
}
