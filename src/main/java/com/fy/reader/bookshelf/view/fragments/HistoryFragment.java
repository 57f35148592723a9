package com.fy.reader.bookshelf.view.fragments;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;

import com.melrevia.common.view.base.BaseFragment;
import com.fy.reader.bookshelf.R;
import com.fy.reader.bookshelf.helper.ShelfDataManager;
import com.fy.reader.bookshelf.view.adapter.HistoryAdapter;
import com.fy.reader.bookshelf.view.touch.HistoryItemTouchCallback;
import com.fy.reader.bookshelf.view.widget.OpenBookView;
import com.fy.reader.bookview.bean.BookRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of history books. BookshelfFragment starts and ends edit mode here through the public
 * callback.
 */
public class HistoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private List<BookRecord> books;
    private ItemClickListener itemClickListener;
    private RelativeLayout emptyView;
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
     * Registers this instance's callback with the given BookshelfFragment. The callback uses
     * adapter, which exists only after initViews, so edit events must come after the view is
     * built.
     */
    public static HistoryFragment newInstance(BookshelfFragment bookshelfFragment, ItemClickListener listener) {
        HistoryFragment history = new HistoryFragment();
        bookshelfFragment.setSelectListener(history.callback);
        history.setItemClickListener(listener);
        return history;
    }


    private void loadHistory(){
        ShelfDataManager.getInstance().loadBooks(new ShelfDataManager.LoadCallback() {
            @Override
            public void onLoaded(Object obj) {
                // A null result changes nothing. An empty list shows the empty view but leaves the
                // adapter's previous books in place.
                if(obj!=null){
                    books = (List<BookRecord>)obj;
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
        emptyView = rootView.findViewById(R.id.shelf_history_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recy_history);

        //解决滑动到顶部或底部时的阴影问题
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        if(books == null){
            books = new ArrayList<>();
        }

        // Three columns, and every item takes one cell because no span lookup is set.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(k(),3);
        recyclerView.setLayoutManager(gridLayoutManager);

        HistoryItemTouchCallback callback = new HistoryItemTouchCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The adapter starts with the books list. Later, loadHistory hands it the loaded list
        // through setBooks.
        adapter = new HistoryAdapter(k(),itemTouchHelper,books);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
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
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }


    /**
     * This only leaves edit mode. The data itself is reloaded in t().
     */
    public void refreshHistory() {
        if (adapter != null){
            adapter.exitEditMode();
        }
    }

    /**
     * Closes any open book view first, then reloads the history on every call.
     */
    @Override
    public void t() {
        super.t();
        if(OpenBookView.current!=null){
            OpenBookView.current.close();
        }

        loadHistory();
    }
}
