/*
 * Shows the user's shelf as a three-column grid inside a pull-to-refresh frame and an
 * FYScrollLayout, and adds recommendation data from RecommendTask to the same adapter. Shelf books
 * come from ShelfManager.loadHistory at setup, on every pull and on every resume, and each result
 * replaces the adapter's list. A long press locks the scroll layout and shows the edit bar. Submit
 * ends the adapter's edit mode and restores the toolbar, and the bottom button deletes the
 * selected books. initViews must build the adapter before any load callback arrives, because those
 * callbacks use it without a null check.
 */
package com.fy.reader.bookshelf.view.fragments;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.net.callback.RequestCallback;
import com.melrevia.common.view.base.BaseFragment;
import com.fy.reader.bookshelf.R;
import com.tortemex.fread.bookshelf.history.BookshelfFragment;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.fy.reader.bookshelf.task.RecommendTask;
import com.tortemex.fread.bookshelf.history.adapter.ShelfAdapter;
import com.tortemex.fread.bookshelf.history.touch.ShelfItemMover;
import com.tortemex.fread.bookshelf.history.touch.ShelfTouchHelperCallback;
import com.fy.reader.bookshelf.view.widget.FYScrollLayout;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class FYShelfNewsFragment extends BaseFragment implements View.OnClickListener,PtrHandler {
    private ImageView searchButton;
    private ImageView airButton;
    private View bottomDeleteLayout;
    private TextView bottomActionButton;
    PtrClassicFrameLayout refreshLayout;
    FYScrollLayout scrollLayout;
    RecyclerView recyclerView;
    private ShelfAdapter adapter;
    /**
     * Holds the last list handed to the adapter. It starts as an empty list in initViews, so the
     * adapter never receives null from this fragment.
     */
    private List<BookInfo> books;
    private TextView selectAllView,submitView;

    /**
     * Changes visibility only: the search and air buttons are hidden and the select-all, submit
     * and delete controls appear. Locking the scroll layout is left to the caller,
     * onItemLongClick.
     */
    private void showEditBar(){
        airButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        selectAllView.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.VISIBLE);
        bottomDeleteLayout.setVisibility(View.VISIBLE);




    }

    /**
     * Reverses showEditBar. It also calls setNeedLock(false) on the layout that onItemLongClick
     * locked, and skips that call when the layout was not found.
     */
    private void hideEditBar(){
        airButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);

        selectAllView.setVisibility(View.GONE);
        submitView.setVisibility(View.GONE);
        bottomDeleteLayout.setVisibility(View.GONE);

        if(scrollLayout!=null){
            scrollLayout.setNeedLock(false);
        }
    }
    /**
     * A null result leaves both the field and the adapter unchanged. An empty result still
     * replaces the adapter's list with a fresh empty one, so books deleted elsewhere disappear
     * from the grid.
     */
    private void refreshShelfData(){
        ShelfManager.getInstance().loadHistory(new ShelfManager.Callback() {
            @Override
            public void onResult(Object obj) {
                if(obj!=null){
                    // Unchecked cast: the callback's contract is taken to be a list of BookInfo.
                    books = (List<BookInfo>) obj;
                    if (books != null && books.size() > 0) {
                        adapter.setBooks(books);
                    }else{
                        books = new ArrayList<>();
                        adapter.setBooks(books);
                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_shelf_grid_fragment;
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // Starts the shelf reload and the recommend request together. Only the recommend request,
        // or the delayed runnable below, closes the refresh header.
        refreshShelfData();
        new RecommendTask(getActivity(), new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                frame.refreshComplete();
                HomeRecommendInfo data = (HomeRecommendInfo) result;
                if(adapter!=null){
                    adapter.setRecommendInfo(data);
                }

            }

            @Override
            public void onFailure(String errorInfo) {
                frame.refreshComplete();
            }
        });
        // Runs frame.refreshComplete() after 3000 ms whether or not the recommend request has answered. Because
        // both callbacks also run it, frame.refreshComplete() can run twice in one refresh.
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        }, 3000);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Lets the pull start only when the content cannot scroll further up, so pulling in the
        // middle of the grid scrolls instead of refreshing.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    protected void initViews() {
        rootView.findViewById(R.id.fy_back_tv).setOnClickListener(this);
        selectAllView =rootView.findViewById(R.id.shelf_selectall);
        selectAllView.setOnClickListener(this);

        submitView = rootView.findViewById(R.id.shelf_submit);
        submitView.setOnClickListener(this);

        searchButton = rootView.findViewById(R.id.shelf_search);
        searchButton.setOnClickListener(this);
        airButton = rootView.findViewById(R.id.shelf_air);
        airButton.setOnClickListener(this);

        bottomDeleteLayout = rootView.findViewById(R.id.home_bottom_delete_lay);
        bottomActionButton = (TextView) rootView.findViewById(R.id.home_bottom_tv_btn);
        bottomActionButton.setOnClickListener(this);

        refreshLayout = rootView.findViewById(R.id.pfl_root);
        // setKeepHeaderWhenRefresh keeps the header visible while loading. Mode REFRESH allows
        // pull-down only, with no load-more at the bottom.
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);

        scrollLayout = rootView.findViewById(R.id.scrollView);
        recyclerView = rootView.findViewById(R.id.recycleView);
        // Three columns per row. The span lookup below gives book cells one cell and stretches
        // the header, fill and footer rows across the row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // book cells and the "add a book" cell take one column, all others the full row
                int type = adapter.getItemViewType(position);
                if(type == ShelfAdapter.TYPE_NORMAL || type == ShelfAdapter.TYPE_EMPTY){
                    return 1 ;
                }
                return 3;
            }
        });


        if(books == null){
            books = new ArrayList<>();
        }
        recyclerView.setLayoutManager(gridLayoutManager);


        // The mover reads the adapter field only when a drag happens. That is why it can be
        // created before the adapter, which in turn needs the ItemTouchHelper in its constructor.
        ItemTouchHelper.Callback callback = new ShelfTouchHelperCallback(new ShelfItemMover() {
            @Override
            public void moveItem(int from, int to) {
                adapter.moveItem(from, to);
            }
        }, ShelfAdapter.TYPE_NORMAL, null);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter = new ShelfAdapter(getActivity(),itemTouchHelper, null, null);


        recyclerView.setAdapter(adapter);

        // Gives the adapter the empty list first, so the grid draws at once. The ShelfManager
        // result replaces it later.
        adapter.setBooks(books);
        adapter.setItemListener(new ShelfAdapter.ItemActionListener() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onItemClick(View view, final int position) {
                // Opens the book, then after 600 ms releases the scroll layout and moves the book
                // to the front of the shelf. The position is the value captured at the tap.
                BookshelfFragment.open(getActivity(), adapter.getBooks().get(position));
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollLayout.release();
                        adapter.moveBook(position,0);
                    }
                }, 600);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if(scrollLayout!=null){
                    scrollLayout.lock();
                }
                showEditBar();

            }
        });

        // Same loads as a pull, but the recommend request here has no refresh frame to close, and
        // its failure is ignored.
        refreshShelfData();

        new RecommendTask(getActivity(), new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                HomeRecommendInfo data = (HomeRecommendInfo) result;
                if(adapter!=null){
                    adapter.setRecommendInfo(data);
                }

            }

            @Override
            public void onFailure(String errorInfo) {

            }
        });


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shelf_selectall) {
            if (adapter != null) {
                adapter.selectAll();
            }
        } else if (view.getId() == R.id.shelf_search) {
            // Opens the search page at an address built from AppConfig's API base URL, using the
            // default style name.
            AppConfig.openPageWithSubtitle(getActivity(), AppConfig.getApiBaseUrl() + "/ios/book/search/?v=6.1.00.1", "", AppConfig.defaultStyleName);
        }else if (view.getId() == R.id.shelf_submit) {

            if (adapter != null) {
                adapter.exitEditMode();
            }
            hideEditBar();
        }else if(view.getId()==R.id.shelf_air){

        }else if (view.getId() == R.id.home_bottom_tv_btn) {

            if (adapter != null) {
                adapter.deleteSelected();
            }
        }else if (view.getId()==R.id.fy_back_tv){
            getActivity().finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the fragment, for example after a book opened from the grid is
        // closed. It also closes any open-book view still held in the static OpenBookView.current.
        refreshShelfData();
        if(OpenBookView.current!=null){
            OpenBookView.current.close();
        }
    }
}
