/*
 * Grid bookshelf of locally stored books, three per row, with recommendations, pull-to-refresh and
 * an edit mode. loadLocalBooks pulls the history list from ShelfManager into books and
 * booksAdapter; it runs at setup, on each refresh, on resume and after the history sheet reports
 * back. RecommendTask results go to booksAdapter.setRecommendInfo at setup and on refresh. A long
 * press enters edit mode, which swaps the title icons for select-all and submit and shows a delete
 * bar; submit, onResume and the adapter's onEmpty leave it again. Toolbar clicks all run through
 * onClick, by view id.
 */
package com.fy.reader.bookshelf.view.fragments;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.base.callback.ResultCallback;
import com.melrevia.common.utils.ActivityUtils;
import com.tortemex.fread.bookshelf.history.BookshelfFragment;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.fy.reader.bookshelf.R;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.fy.reader.bookshelf.task.RecommendTask;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.bookshelf.utils.ShelfLayoutUtils;
import com.tortemex.fread.bookshelf.api.ShelfActionListener;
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

/**
 * 书架
 */
public class FYShelfFragment extends BaseFragment implements OnClickListener, PtrHandler {

    PtrClassicFrameLayout refreshLayout;
    /**
     * Outer scroll container: locked at its maximum in edit mode and reset after a book is opened.
     */
    FYScrollLayout scrollLayout;
    RecyclerView recyclerView;

    /**
     * Created in initViews after the touch helper; other methods check it for null.
     */
    private ShelfAdapter booksAdapter;

    /**
     * Replaced as a whole by loadLocalBooks; it is not null once initViews has run.
     */
    private List<BookInfo> books;
    /**
     * 编辑状态时的全选控件
     */
    private TextView selectAllText;
    /**
     * 编辑状态时的完成按钮
     */
    private TextView submitText;
    /**
     * 编辑状态时的删除按钮。
     */
    private View bottomDeleteLayout;
    /**
     * 书架选择监听器
     */
    private ShelfActionListener bookshelfManager;
    private TextView bottomDeleteButton;
    private ImageView airButton;
    private ImageView searchButton;


    /**
     * Hides the air and search icons and shows select-all, submit and the delete bar; the
     * adapter's own edit state is not touched here.
     */
    private void enterEditMode() {
        airButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        selectAllText.setVisibility(View.VISIBLE);
        submitText.setVisibility(View.VISIBLE);
        bottomDeleteLayout.setVisibility(View.VISIBLE);

    }

    private void exitEditMode() {
        airButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(View.GONE);
        submitText.setVisibility(View.GONE);
        bottomDeleteLayout.setVisibility(View.GONE);

        // Releases the lock that onItemLongClick put on the scroll layout.
        if (scrollLayout != null) {
            scrollLayout.setNeedLock(false);
        }
        // Resets the label to "全选" so the next select-all tap selects rather than deselects;
        // onClick uses the label as its toggle state.
        if (selectAllText != null && !TextUtils.isEmpty(selectAllText.getText()) && selectAllText.getText().equals("取消")) {
            selectAllText.setText("全选");
        }
    }

    /**
     * Shows the home variant of the title bar (home title, air and search icons) and hides the
     * back button, the SDK title and the SDK search.
     */
    private void showHomeTitle() {
        rootView.findViewById(R.id.fy_back_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.shelf_home_sdk_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.shelf_home_title).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.shelf_air).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.shelf_search).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.shelf_sdk_search).setVisibility(View.GONE);
    }

    /**
     * Replaces books with the list ShelfManager returns. A null result leaves books and the
     * adapter unchanged; an empty list makes the adapter get a fresh empty list.
     */
    private void loadLocalBooks() {
        ShelfManager.getInstance().loadHistory(new ShelfManager.Callback() {
            @Override
            public void onResult(Object data) {
                if (data != null) {
                    books = (List<BookInfo>) data;
                    if (books != null && books.size() > 0) {
                        booksAdapter.setBooks(books);
                    } else {
                        books = new ArrayList<>();
                        booksAdapter.setBooks(books);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fy_shelf_grid_fragment;

    }

    public void setBookshelfManager(ShelfActionListener selectListener) {
        this.bookshelfManager = selectListener;
    }

    @Override
    protected void initViews() {
        ActivityUtils.init(getActivity());

        rootView.findViewById(R.id.fy_back_tv).setOnClickListener(this);

        selectAllText = (TextView) rootView.findViewById(R.id.shelf_selectall);
        selectAllText.setOnClickListener(this);
        submitText = (TextView) rootView.findViewById(R.id.shelf_submit);
        submitText.setOnClickListener(this);
        searchButton = (ImageView) rootView.findViewById(R.id.shelf_search);
        searchButton.setOnClickListener(this);
        rootView.findViewById(R.id.shelf_sdk_search).setOnClickListener(this);
        airButton = (ImageView) rootView.findViewById(R.id.shelf_air);
        airButton.setOnClickListener(this);

        bottomDeleteLayout = rootView.findViewById(R.id.home_bottom_delete_lay);

        bottomDeleteButton = (TextView) rootView.findViewById(R.id.home_bottom_tv_btn);
        bottomDeleteButton.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pfl_root);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(FYShelfFragment.this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);

        scrollLayout = (FYScrollLayout) rootView.findViewById(R.id.scrollView);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        // Three columns, with vertical scrolling turned off in the grid so the list does not
        // scroll on its own.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(manager);
        // Book cells and the "add a book" cell take one column; header, fill and footer the whole
        // row. booksAdapter is assigned below, which works only because this lookup runs at layout
        // time.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = booksAdapter.getItemViewType(position);
                return type == ShelfAdapter.TYPE_NORMAL || type == ShelfAdapter.TYPE_EMPTY ? 1 : 3;
            }
        });
        // On first setup, the adapter gets a non-null list before loadLocalBooks fills it.
        if (books == null) {
            books = new ArrayList<>();
        }

        recyclerView.setLayoutManager(manager);
        // 6 dp around cells, converted to pixels by GridSpacingDecoration.
        recyclerView.addItemDecoration(new GridSpacingDecoration(6));


        // The adapter takes the ItemTouchHelper in its constructor, so the helper must be created
        // and attached first; a drag moves the books through booksAdapter.
        final ShelfTouchHelperCallback callback = new ShelfTouchHelperCallback(new ShelfItemMover() {
            @Override
            public void moveItem(int from, int to) {
                booksAdapter.moveItem(from, to);
            }
        }, ShelfAdapter.TYPE_NORMAL, null);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        booksAdapter = new ShelfAdapter(getActivity(), itemTouchHelper, bookshelfManager, null);
        recyclerView.setAdapter(booksAdapter);

        booksAdapter.setBooks(books);
        booksAdapter.setItemListener(new ShelfAdapter.ItemActionListener() {
            @Override
            public void onEmpty() {
                exitEditMode();
            }

            @Override
            public void onItemClick(View v, final int position) {
                // Opens the book (the adapter plays the cover animation), then after 600 ms resets
                // the scroll and moves the book to the front of the shelf. position is captured at
                // tap time, so if the list changes within the delay it may point to a different
                // item.
                BookshelfFragment.open(getActivity(), booksAdapter.getBooks().get(position));
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollLayout.resetScroll();
                        booksAdapter.moveBook(position, 0);
                    }
                }, 600);

            }

            @Override
            public void onItemLongClick(View v, int position) {
                // Locks the scroll layout at its maximum before showing the edit controls;
                // exitEditMode unlocks it.
                if (scrollLayout != null) {
                    scrollLayout.lockAndScrollToMax();
                }
                enterEditMode();
            }
        });

        // Until ShelfManager calls back, the adapter shows the empty list set above.
        showHomeTitle();
        loadLocalBooks();

        // The result is cast to HomeRecommendInfo and given to the adapter. Failures are ignored,
        // so any earlier recommendation stays.
        new RecommendTask(getActivity(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                HomeRecommendInfo recommendInfo = (HomeRecommendInfo) data;
                if (booksAdapter != null) {
                    booksAdapter.setRecommendInfo(recommendInfo);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }


    /**
     * frame.refreshComplete() is called on task success, on failure, and by the 3000 ms timer. It therefore runs
     * at most 3000 ms after the pull even if the task never answers, and may run twice.
     */
    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // The local reload does not hold the refresh open; only the task callbacks and the timer
        // end it.
        loadLocalBooks();
        new RecommendTask(getActivity(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                frame.refreshComplete();
                HomeRecommendInfo recommendInfo = (HomeRecommendInfo) data;
                if (booksAdapter != null) {
                    booksAdapter.setRecommendInfo(recommendInfo);
                }
            }

            @Override
            public void onFailure(String msg) {
                frame.refreshComplete();
            }
        });

        frame.postDelayed(new Runnable() {

            @Override
            public void run() {
                frame.refreshComplete();
            }
        }, 3000);

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // No pager or scroll condition here: the library's default test on the content alone
        // decides.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onClick(View v) {
        // If the label reads "全选", every book is selected and the label becomes "取消"; any other
        // label deselects all books and switches it back.
        if (v.getId() == R.id.shelf_selectall) {
            if (!TextUtils.isEmpty(selectAllText.getText()) && selectAllText.getText().equals("全选")) {
                selectAllText.setText("取消");
                if (booksAdapter != null) {
                    booksAdapter.selectAll();
                }
            } else {
                selectAllText.setText("全选");
                if (booksAdapter != null) {
                    booksAdapter.deselectAll();
                }
            }
        } else if (v.getId() == R.id.shelf_search) {
            // Logs the click, then opens the search page with the stored "home_search_key"; the ""
            // + turns that value into a String.
            EventStatistics.onEvent(getActivity(), "IF_BOOKSHELF_SEARCH_CLICK");
            AppConfig.openPageWithSubtitle(getActivity(), "" + PreferenceUtils.get("home_search_key"), "",
                    AppConfig.defaultStyleName);
        } else if (v.getId() == R.id.shelf_submit) {
            // The adapter leaves edit mode first; then the title bar and the scroll lock are
            // restored.
            if (booksAdapter != null) {
                booksAdapter.exitEditMode();
            }
            exitEditMode();
        } else if (v.getId() == R.id.shelf_air) {
            // The history sheet opens only for a signed-in user (checkBookCache sends others to
            // login). Its callback reloads local books, so changes made there show on the shelf.
            if (AppConfig.checkBookCache(getActivity())) {
                EventStatistics.onEvent(getActivity(), "IF_BOOKSHELF_HISTORY_CLICK");
                ShelfHistoryFragment historyFragment = ShelfHistoryFragment.newInstance(new FYBookCallBack() {

                    @Override
                    public void onCallback(Object obj, int type, FYBookCallBack.FYCallbackType
                            callbackType) {
                        loadLocalBooks();
                    }
                }, bookshelfManager);
                historyFragment.show(getFragmentManager(), "shelfhistory_fragment");
            }

        } else if (v.getId() == R.id.home_bottom_tv_btn) {
            if (booksAdapter != null) {
                // Deleting does not leave edit mode by itself; onEmpty does, when the adapter
                // calls it.
                booksAdapter.deleteSelected();
            }
        } else if (v.getId() == R.id.fy_back_tv) {
            // Back closes the hosting activity.
            getActivity().finish();
        } else if (v.getId() == R.id.shelf_sdk_search) {
            // Same search page as shelf_search, but without the click event.
            AppConfig.openPageWithSubtitle(getActivity(), "" + PreferenceUtils.get("home_search_key"), "",
                    AppConfig.defaultStyleName);
        }
    }

    /**
     * Each return to the screen reloads the shelf, closes any book still shown by
     * OpenBookView.current, and drops edit mode in both the adapter and the title bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadLocalBooks();
        if (OpenBookView.current != null) {
            OpenBookView.current.close();
        }
        if (booksAdapter != null) {
            booksAdapter.exitEditMode();
        }
        exitEditMode();
    }

    /**
     * Converts the spacing from dp once, in the constructor; getItemOffsets assumes position 0
     * fills the first row and each later run of three positions forms one row.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = ShelfLayoutUtils.dpToPx(getActivity(), spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With s = spacing: position 1 (left cell) gets left 3s and right s, position 2
            // (middle) 2s and 2s, position 3 (right) s and 3s. Every cell loses 4s in width, so
            // the columns stay equal, and the gaps come to 3s between cells and at both edges;
            // with s = 18 px that is 54 px each. Position 0 gets no offset.
            int position = parent.getChildAdapterPosition(view);
            if (position != 0) {
                if (position % 3 == 1) {
                    outRect.left = spacing * 3;
                    outRect.right = spacing;
                    outRect.bottom = 0;
                    outRect.top = 0;
                } else if (position % 3 == 2) {
                    outRect.left = spacing * 2;
                    outRect.right = spacing * 2;
                    outRect.bottom = 0;
                    outRect.top = 0;
                } else if (position % 3 == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing * 3;
                    outRect.bottom = 0;
                    outRect.top = 0;
                }

            }
        }
    }

}
