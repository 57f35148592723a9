/*
 * Shows history books in a three-column grid with drag reordering, and reloads them from
 * ShelfManager.loadHistory on each resume. An empty result shows the empty view. A host fragment
 * switches the adapter's edit mode through the public callback that newInstance registers with it.
 * Taps are passed on to the ItemClickListener supplied at creation, and long presses do nothing
 * here.
 */
package com.fy.reader.bookshelf.view.fragments;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;

import com.melrevia.common.view.base.BaseFragment;
import com.fy.reader.bookshelf.R;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.bookshelf.history.adapter.ShelfAdapter;
import com.tortemex.fread.bookshelf.history.touch.ShelfItemMover;
import com.tortemex.fread.bookshelf.history.touch.ShelfTouchHelperCallback;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of history books. The hosting shelf (HistoryHostFragment) starts and ends edit mode here
 * through the public callback.
 */
public class HistoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ShelfAdapter adapter;
    private List<BookInfo> books;
    private ItemClickListener itemClickListener;
    private RelativeLayout emptyView;
    /**
     * Forwards the host's edit start and end straight to the adapter's edit-mode methods.
     */
    public EditModeListener callback = new EditModeListener() {
        @Override
        public void onEditStart() {
            adapter.enterEditMode();
        }

        @Override
        public void onEditEnd() {
            adapter.exitEditMode();
        }
    };

    /**
     * Registers this instance's callback with the given shelf. The callback uses
     * adapter, which exists only after initViews, so edit events must come after the view is
     * built.
     */
    public static HistoryFragment newInstance(HistoryHostFragment bookshelfFragment, ItemClickListener listener) {
        HistoryFragment history = new HistoryFragment();
        bookshelfFragment.setSelectListener(history.callback);
        history.setItemClickListener(listener);
        return history;
    }


    /**
     * A null result changes nothing. An empty list shows the empty view but leaves the adapter's
     * previous books in place, while a non-empty list replaces them and hides the empty view.
     */
    private void loadHistory(){
        ShelfManager.getInstance().loadHistory(new ShelfManager.Callback() {
            @Override
            public void onResult(Object obj) {
                if(obj!=null){
                    books = (List<BookInfo>)obj;
                    if(books!=null&&books.size()>0){
                        adapter.setBooks(books);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }


    private void initRecyclerView(){
        // Looked up first because loadHistory's callback sets its visibility without a null check.
        emptyView = rootView.findViewById(R.id.shelf_history_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recy_history);

        //解决滑动到顶部或底部时的阴影问题
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Keeps any list kept from an earlier view, otherwise starts empty, so the adapter always
        // gets a non-null list.
        if(books == null){
            books = new ArrayList<>();
        }

        // Three columns: book cells and the "add a book" cell take one, the header, fill and
        // footer rows of the adapter the whole row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Asked at layout time, after the adapter below is assigned. For example, a
                // TYPE_NORMAL cell returns 1 of the 3 columns, and any other type returns 3.
                int type = adapter.getItemViewType(position);
                return type == ShelfAdapter.TYPE_NORMAL || type == ShelfAdapter.TYPE_EMPTY ? 1 : 3;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // The mover reads the adapter field at drag time, so it may be built before the adapter,
        // which needs the helper in its constructor.
        ShelfTouchHelperCallback callback = new ShelfTouchHelperCallback(new ShelfItemMover() {
            @Override
            public void moveItem(int from, int to) {
                adapter.moveItem(from, to);
            }
        }, ShelfAdapter.TYPE_NORMAL, null);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter = new ShelfAdapter(getActivity(),itemTouchHelper,null,null);
        adapter.setBooks(books);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new ShelfAdapter.ItemActionListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onItemClick(View view, int position) {
                // The listener is optional: with none set, taps are ignored.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(view,position);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        initRecyclerView();
    }




    @Override
    protected int getLayoutId() {
        return R.layout.fy_shelf_history_fragment_layout;
    }

    /**
     * Contract between the host shelf and this grid: onEditStart and onEditEnd map one-to-one to
     * the adapter's enterEditMode and exitEditMode.
     */
    public interface EditModeListener{
        void onEditStart();
        void onEditEnd();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * This only leaves edit mode. The data itself is reloaded in onResume().
     */
    public void refreshHistory() {
        // Before initViews has created the adapter, this does nothing.
        if (adapter != null){
            adapter.exitEditMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(OpenBookView.current!=null){
            OpenBookView.current.close();
        }

        // Closes any leftover open-book view before reloading, so each return to the fragment
        // shows the current history.
        loadHistory();
    }
}
