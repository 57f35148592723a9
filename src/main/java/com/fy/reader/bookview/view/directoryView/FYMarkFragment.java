/*
 * Lists the saved bookmarks of one book. initViews reads bookId and themeNum, sets up the views
 * and asks BookMarkManager for the bookmarks once. The result is posted to the handler's thread
 * and appended to marks, the list the adapter also holds. Deleting a row calls the manager first.
 * Only in the manager's callback is the listener told and the item removed, after which the view
 * refreshes. Pull gestures are turned off, so the refresh callbacks have almost nothing to do.
 */
package com.fy.reader.bookview.view.directoryView;

import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrevia.common.view.base.BaseFragment;
import com.fy.reader.bookview.R;
import com.tortemex.fread.bookview.view.catalog.BookMarkManager;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.fy.reader.bookview.view.directoryView.adapter.FYLoadMoreRecyclerView;
import com.fy.reader.bookview.view.directoryView.adapter.MarkAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.LinkedList;
import java.util.List;

public class FYMarkFragment extends BaseFragment implements PtrHandler2{
    private PtrClassicFrameLayout refreshLayout;
    private FYLoadMoreRecyclerView recyclerView;

    // container
    private RelativeLayout emptyView;

    // data
    private LinkedList<BookMarkInfo> marks = new LinkedList<>();

    // adapter
    private MarkAdapter adapter;

    // controller
    private Handler handler = new Handler();
    private CatalogListener listener;

    // request
    private String bookId = "";
    private int themeNum = 0;
    /**
     * Passed to the adapter at construction. No code here changes it afterwards.
     */
    private boolean editable = true;

    public FYMarkFragment() {

    }

    public static FYMarkFragment newInstance(CatalogListener listener, Bundle bundle)
    {
        FYMarkFragment fragment = new FYMarkFragment();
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
        readArguments(getArguments());
        // Restored by the system without a listener: the dialog's wrapper takes the taps.
        if (listener == null && getParentFragment() instanceof FYCatalogMarkFragment)
            listener = ((FYCatalogMarkFragment) getParentFragment()).catalogListener;

        // The empty view gets the bookmark-specific image, and updateView shows or hides it.
        emptyView = (RelativeLayout) rootView.findViewById(R.id.fy_recycle_display_layout);
        ImageView emptyFace = (ImageView) rootView.findViewById(R.id.fy_empty_iv);
        emptyFace.setImageResource(R.mipmap.fy_book_child_commnetlist_bookmark_null);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pfl_root);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // Mode NONE turns off pull-down and pull-up, so the refresh handlers below run only if the
        // mode is changed.
        refreshLayout.setMode(PtrFrameLayout.Mode.NONE);

        recyclerView = (FYLoadMoreRecyclerView) rootView.findViewById(R.id.fy_recyclelist);


        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter shares the marks list, which both appendMarks and the delete callback
        // change.
        adapter = new MarkAdapter(marks, editable, new MarkAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final int position) {
                // Returns early when marks is empty. A position past the end of a non-empty list
                // would still fail in get.
                if (marks == null || marks.size() <= 0) {
                    return;
                }

                final BookMarkInfo bookMark = marks.get(position);

                // The manager deletes the bookmark by its id. Nothing local changes until the
                // callback fires.
                BookMarkManager.getInstance().deleteBookMark(bookMark.get_id(), new BookMarkManager.Callback() {
                    @Override
                    public void onResult(Object result) {
                        if(listener!=null)
                            listener.onBookMarkDelete(bookMark);

                        // The bookmark is removed by object rather than by position, so the right
                        // row is dropped even if the list changed while the delete was pending.
                        marks.remove(bookMark);
                        updateView();
                    }
                });
            }
        }, themeNum);
        recyclerView.setAdapter(adapter);

        // Loads the bookmarks once. No refresh path reloads them later.
        loadMarks(bookId, null);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The tapped position indexes into marks, so the adapter's rows must match
                    // this list's order.
                    listener.onBookMarkClick(marks.get(position));
                }
            }
        });



    }

    private void loadMarks(String bookId, final PtrFrameLayout layout)
    {
        BookMarkManager.getInstance().loadBookMarks(bookId, new BookMarkManager.Callback()
        {
            @Override
            public void onResult(final Object o)
            {
                // The manager's result is handed to the handler's thread before the list and views
                // are touched.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Raw cast. It assumes the repository returns BookMarkInfo items.
                        appendMarks((List) o);
                        if (layout != null) {
                            layout.refreshComplete();
                        }
                    }
                });
            }
        });
    }

    public void setListener(CatalogListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame)
    {
        // Completes at once and loads nothing, since bookmarks are loaded only in initViews.
        frame.refreshComplete();
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout frame)
    {

    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer)
    {
        // Allows a pull-up only when the list can no longer scroll down.
        return PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, footer);
    }

    public void appendMarks(List<BookMarkInfo> items)
    {
        if (items != null && items.size() > 0)
        {
            // New items go after the existing ones. Calling this a second time with the same data
            // adds the entries again.
            for (int i = 0; i < items.size(); i++){
                marks.add(items.get(i));
            }
        }
        // Runs even for null or empty input, so a book with no bookmarks shows the empty view.
        updateView();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * 加载完成后更新ui
     */
    private void updateView()
    {
        if (adapter != null)
        {
            // The adapter is refreshed before the empty view is switched, covering both a load and
            // a delete.
            adapter.setData(marks);
        }
        if ((marks != null && marks.size() != 0))
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 读取参数
     * @param bundle
     */
    private void readArguments(Bundle bundle)
    {
        bookId = bundle.getString("bookId");
        themeNum = bundle.getInt("themeNum");
    }
}
