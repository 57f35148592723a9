package com.tortemex.fread.bookshelf.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.ui.BackgroundTask;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.api.ShelfActionListener;
import com.tortemex.fread.bookshelf.history.adapter.ShelfAdapter;
import com.tortemex.fread.bookshelf.history.adapter.ShelfSelectionListener;
import com.tortemex.fread.bookshelf.history.touch.ShelfItemMover;
import com.tortemex.fread.bookshelf.history.touch.ShelfTouchHelperCallback;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.comic.navigation.ComicNavigator;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.database.BookHistoryDao;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * The shelf tab of Home: the books of the local shelf (database "history" table, newest first) in
 * a three-column grid after a recommendation header. A tap opens the reader where the book was
 * left; a long press enters edit mode (select all, delete, drag to reorder; the new order is kept
 * in the database). The top bar opens search and the reading-history panel.
 */
public class BookshelfFragment extends Fragment implements View.OnClickListener, PtrHandler {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private ShelfActionListener actionListener;
    private View rootView;
    private RecyclerView recyclerView;
    private ShelfAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private TextView selectAllText;
    private TextView submitText;
    private View bottomDeleteLayout;
    private View historyButton;
    private View searchButton;

    public static BookshelfFragment newInstance(ShelfActionListener listener) {
        BookshelfFragment fragment = new BookshelfFragment();
        fragment.actionListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fy_shelfnews_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        selectAllText = (TextView) rootView.findViewById(R.id.shelf_selectall);
        selectAllText.setOnClickListener(this);
        submitText = (TextView) rootView.findViewById(R.id.shelf_submit);
        submitText.setOnClickListener(this);
        historyButton = rootView.findViewById(R.id.shelf_air);
        historyButton.setOnClickListener(this);
        searchButton = rootView.findViewById(R.id.shelf_search);
        searchButton.setOnClickListener(this);
        bottomDeleteLayout = rootView.findViewById(R.id.home_bottom_delete_lay);
        rootView.findViewById(R.id.home_bottom_tv_btn).setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pfl_root);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        // Book cells and the "add a book" cell take one column; header, fill and footer a row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                return type == ShelfAdapter.TYPE_NORMAL || type == ShelfAdapter.TYPE_EMPTY ? 1 : 3;
            }
        });
        recyclerView.setLayoutManager(manager);

        // The adapter needs the helper to start drags, the helper needs the adapter to move items.
        final ShelfAdapter[] holder = new ShelfAdapter[1];
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ShelfTouchHelperCallback(new ShelfItemMover() {
            @Override
            public void moveItem(int from, int to) {
                holder[0].moveItem(from, to);
            }
        }, ShelfAdapter.TYPE_NORMAL, new ShelfTouchHelperCallback.DropListener() {
            @Override
            public void onDropped() {
                saveOrder();
            }
        }));
        adapter = new ShelfAdapter(getActivity(), touchHelper, new ShelfActionListener() {
            @Override
            public void onTabChange(int tab) {
                if (actionListener != null) {
                    actionListener.onTabChange(tab);
                }
            }
        }, new ShelfSelectionListener() {
            @Override
            public void onAllSelected() {
                selectAllText.setText(R.string.cancel);
            }

            @Override
            public void onSelectionCleared() {
                selectAllText.setText(R.string.txt_select_all);
            }
        });
        holder[0] = adapter;
        adapter.setItemListener(new ShelfAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<BookInfo> books = adapter.getBooks();
                if (position >= 0 && position < books.size()) {
                    openBook(books.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showEditBar(true);
            }

            @Override
            public void onEmpty() {
                showEditBar(false);
            }
        });
        recyclerView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(recyclerView);

        refresh();
    }

    /**
     * Opens a tapped book. Novels and comics open at the chapter last read (the reader picks its
     * own place when none is stored); audio books open through the adapter's own route link. A
     * recommended book loses its recommendation mark once opened.
     */
    private void openBook(BookInfo book) {
        if (book.getRecommendType() > 0) {
            ShelfManager.getInstance().updateRecommendHistory(book.getBookId());
            book.setRecommendType(0);
        }
        open(getActivity(), book);
    }

    /**
     * Novels and comics open where they were left (the reader picks its own place when none is
     * stored); audio books the shelf adapter opens itself.
     */
    public static void open(android.app.Activity activity, BookInfo book) {
        if (book.getType() == 0) {
            if (book.getChapterNum() > 0) {
                BookViewHelper.startBookViewAtOffset(activity, book.getBookId(), book.getChapterNum(), book.getChapterOffset());
            } else {
                BookViewHelper.startBookView(activity, book.getBookId());
            }
        } else if (book.getType() == 1) {
            if (book.getChapterNum() > 0) {
                ComicNavigator.startComicReaderAtChapter(activity, book.getBookId(), book.getChapterNum());
            } else {
                ComicNavigator.startComicReader(activity, book.getBookId());
            }
        }
    }

    /**
     * Reloads the shelf from the database; the adapter then asks the server for new chapters.
     */
    public void refresh() {
        loadBooks(null);
    }

    private void loadBooks(final Runnable done) {
        ShelfManager.getInstance().loadHistory(new ShelfManager.Callback() {
            @Override
            public void onResult(Object result) {
                if (result != null && adapter != null && isAdded()) {
                    List<BookInfo> books = (List<BookInfo>) result;
                    adapter.setBooks(books);
                    showEditBar(adapter.isEditMode());
                }
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /**
     * Keeps the order the user dragged the books into: the first book gets the current time and
     * each next one a second less, so the database's newest-first order is the shelf order.
     */
    private void saveOrder() {
        List<BookInfo> books = adapter.getBooks();
        final List<BookInfo> ordered = new ArrayList<>(books);
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        long now = System.currentTimeMillis();
        for (int i = 0; i < ordered.size(); i++) {
            ordered.get(i).setTime(format.format(now - i * 1000L));
        }
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                new BookHistoryDao().updateTimes(ordered);
                return null;
            }

            @Override
            public void onResult(Object result) {
            }
        });
        // Rebinds the cells so their click handlers know their new positions.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True when the back press was used to leave edit mode.
     */
    public boolean handleBackPress() {
        if (adapter != null && adapter.isEditMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }

    public void onShelfTabSelected() {
        if (adapter != null) {
            adapter.startRecommendScroll();
        }
    }

    public void onOtherTabSelected() {
        if (adapter != null) {
            adapter.stopRecommendScroll();
            if (adapter.isEditMode()) {
                exitEditMode();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the reader: the opened cover is shown again and progress is reloaded.
        if (OpenBookView.current != null) {
            OpenBookView.current.closeBook();
            OpenBookView.current = null;
        }
        if (adapter != null && !adapter.isEditMode()) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.stopRecommendScroll();
        }
        super.onDestroyView();
    }

    private void exitEditMode() {
        adapter.exitEditMode();
        showEditBar(false);
    }

    private void showEditBar(boolean edit) {
        if (rootView == null) {
            return;
        }
        historyButton.setVisibility(edit ? View.GONE : View.VISIBLE);
        searchButton.setVisibility(edit ? View.GONE : View.VISIBLE);
        selectAllText.setVisibility(edit ? View.VISIBLE : View.GONE);
        submitText.setVisibility(edit ? View.VISIBLE : View.GONE);
        bottomDeleteLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
        if (!edit) {
            selectAllText.setText(R.string.txt_select_all);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shelf_selectall) {
            if (getString(R.string.txt_select_all).contentEquals(selectAllText.getText())) {
                adapter.selectAll();
                selectAllText.setText(R.string.cancel);
            } else {
                adapter.deselectAll();
                selectAllText.setText(R.string.txt_select_all);
            }
        } else if (id == R.id.shelf_submit) {
            exitEditMode();
        } else if (id == R.id.home_bottom_tv_btn) {
            adapter.deleteSelected();
            if (adapter.getBooks().isEmpty()) {
                exitEditMode();
            } else {
                selectAllText.setText(R.string.txt_select_all);
            }
        } else if (id == R.id.shelf_air) {
            EventStatistics.onEvent(getActivity(), "IF_BOOKSHELF_HISTORY_CLICK");
            // Books added from the panel show once it closes.
            HistoryDialogFragment dialog = HistoryDialogFragment.newInstance(new FYBookCallBack() {
                @Override
                public void onCallback(Object data, int type, FYCallbackType callbackType) {
                    refresh();
                }
            }, actionListener);
            dialog.show(getChildFragmentManager(), "shelfhistory_fragment");
        } else if (id == R.id.shelf_search) {
            EventStatistics.onEvent(getActivity(), "IF_BOOKSHELF_SEARCH_CLICK");
            String searchKey = PreferenceUtils.getString("home_search_key");
            if (!TextUtils.isEmpty(searchKey)) {
                AppConfig.openPageWithSubtitle(getActivity(), searchKey, "", AppConfig.defaultStyleName);
            }
        }
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        loadBooks(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return adapter != null && !adapter.isEditMode() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
