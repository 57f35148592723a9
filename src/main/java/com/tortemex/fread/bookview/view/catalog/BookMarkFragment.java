/*
 * Shows a book's bookmarks as a list, or an empty-state image when there are none, and passes taps
 * and deletions up to a CatalogMarkListener. initViews reads the bundle, finds a listener, builds
 * the adapter over the bookMarks list and starts an asynchronous load through BookMarkManager.
 * Results are posted through the handler into appendBookMarks. Every change to the list ends in
 * refreshEmptyState, which hands the list to the adapter and switches between the list and the
 * empty layout. Deletes go through BookMarkManager first, and the row leaves the list only in its
 * callback.
 */
package com.tortemex.fread.bookview.view.catalog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.bookview.view.directoryView.adapter.BookMarkAdapter;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.LinkedList;
import java.util.List;

public class BookMarkFragment extends BaseFragment {
    /**
     * The dialog builds the bundle under the same key strings. readArguments reads only the book
     * id and theme keys.
     */
    public final static String ARG_BOOK_ID = "bookId";

    public final static String ARG_BOOK_NAME = "bookName";
    public static final String ARG_CHAPTER_NUM = "chapterNum";
    public final static String ARG_CHAPTER_NAME = "chapterName";

    public final static String ARG_THEME_NUM = "themeNum";

    private RelativeLayout listContainer;
    private RelativeLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private BookMarkAdapter adapter;
    private RelativeLayout markLayout;
    private RelativeLayout headerLayout;
    private CatalogMarkListener listener;
    /**
     * The adapter is built over this same list and refreshEmptyState hands it over again. The list
     * is never reassigned, so loads and deletes all change this one instance.
     */
    private LinkedList<BookMarkInfo> bookMarks = new LinkedList<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. Posting
     * through it keeps adapter and visibility updates on that thread, whichever thread
     * BookMarkManager calls back on.
     */
    private Handler handler = new Handler();
    private String bookId = "";
    private int themeNum = 0;
    /**
     * It stays true in this class and is passed to the adapter when it is built.
     */
    private boolean deletable = true;
    private boolean isNightMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_recyclelist_contain_layout;
    }

    /**
     * Needs initViews to have found listContainer and emptyLayout first. Any later change to
     * bookMarks has to end here, or the adapter and the empty state go stale.
     */
    private void refreshEmptyState() {
        if (adapter != null) {
            adapter.setData(bookMarks);
        }
        if (bookMarks == null || bookMarks.size() == 0) {
            listContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        // Uses the same preference key and default as CatalogMarkDialog, so the page and its
        // dialog agree on night mode.
        isNightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
        Logger.debug("isNight:" + isNightMode);
        // This must run before the adapter is built and the load starts, because themeNum goes to
        // the adapter and bookId goes to the load.
        readArguments(getArguments());
        // Restored by the system without a listener: the dialog's proxy, or the catalog screen's
        // listener, takes the taps.
        if (listener == null && getParentFragment() instanceof CatalogMarkDialog) {
            listener = ((CatalogMarkDialog) getParentFragment()).proxyListener;
        } else if (listener == null && getActivity() instanceof FYCatalogMarkActivity) {
            listener = ((FYCatalogMarkActivity) getActivity()).catalogMarkListener;
        }
        markLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mark);
        listContainer = (RelativeLayout) rootView.findViewById(R.id.fy_recycle_display_layout);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.shelf_history_empty);
        // All three containers get the same background, so switching between list and empty layout
        // never shows a mismatched colour.
        if (isNightMode) {
            markLayout.setBackgroundColor(Color.parseColor("#222222"));
            listContainer.setBackgroundColor(Color.parseColor("#222222"));
            emptyLayout.setBackgroundColor(Color.parseColor("#222222"));
        } else {
            markLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            listContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            emptyLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        }
        ImageView empty_iv = (ImageView) rootView.findViewById(R.id.fy_empty_iv);
        empty_iv.setImageResource(R.mipmap.fy_book_child_commnetlist_bookmark_null);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.fy_lv);
        // The divider colour depends on the mode. Its height is 0.5 dp converted to pixels for the
        // screen density.
        if (isNightMode) {
            listView.setDivider(new ColorDrawable(-15658735));
        } else {
            listView.setDivider(new ColorDrawable(-3026479));
        }
        listView.setDividerHeight(CommonUtils.dp2px(0.5f));
        
        adapter = new BookMarkAdapter(bookMarks, deletable, new BookMarkAdapter.ItemActionListener() {
            @Override
            public void onItemDelete(final int position) {
                // A stale position can arrive if the list shrank after the row was drawn.
                // Positions outside the list are ignored.
                if (bookMarks != null && bookMarks.size() > 0 && position < bookMarks.size()) {
                    final BookMarkInfo bookMark = bookMarks.get(position);

                    // The bookmark is captured before the async call, so the callback acts on the
                    // row that was tapped. The result object is not read.
                    BookMarkManager.getInstance().deleteBookMark(bookMark.get_id(), new BookMarkManager.Callback() {
                        @Override
                        public void onResult(Object result) {
                            // The listener hears about the delete before the row leaves the list.
                            if (listener != null) {
                                listener.onBookMarkDeleted(bookMark);
                            }
                            // The list may have changed while the delete was pending, so the
                            // removal is by identity, not by position.
                            bookMarks.remove(bookMark);
                            // When the last bookmark is removed, this hides the list and shows the
                            // empty layout.
                            refreshEmptyState();
                        }
                    });

                }
            }
        }, themeNum);
        listView.setAdapter(adapter);
        // A null frame means no pull-to-refresh view is told to finish. The load appends, so a
        // second call adds its results on top of those already shown.
        loadBookMarks(bookId, null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && position < bookMarks.size()) {
                    listener.onBookMarkSelected(bookMarks.get(position));
                }
            }
        });
    }

    /**
     * The listener is held in a field and not in the bundle, so the system drops it when it
     * recreates the fragment. That is why initViews looks for one on the parent.
     */
    public static BookMarkFragment newInstance(CatalogMarkListener listener, Bundle args) {
        BookMarkFragment fragment = new BookMarkFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * A null or empty batch adds nothing but still refreshes the views. For example, 3 shown plus
     * 2 loaded leaves 5 rows with the empty layout hidden.
     */
    public void appendBookMarks(List<BookMarkInfo> items) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                bookMarks.add(items.get(i));
            }
        }
        refreshEmptyState();
    }

    public void setListener(CatalogMarkListener listener) {
        this.listener = listener;
    }

    /**
     * Bundle.getString returns null for a missing key, so bookId can become null here, and getInt
     * falls back to 0 for the theme.
     */
    private void readArguments(Bundle args) {
        bookId = args.getString(ARG_BOOK_ID);
        themeNum = args.getInt(ARG_THEME_NUM);
    }


    /**
     * The result is cast to a list without a check. Adding to the list happens only in the posted
     * Runnable on the handler's thread, and refreshComplete follows the append.
     */
    private void loadBookMarks(String bookId, final PtrFrameLayout frameLayout) {
        BookMarkManager.getInstance().loadBookMarks(bookId, new BookMarkManager.Callback() {
            @Override
            public void onResult(Object result) {
                final List<BookMarkInfo> items = (List<BookMarkInfo>) result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        appendBookMarks(items);
                        if (frameLayout != null)
                            frameLayout.refreshComplete();
                    }
                });
            }
        });
    }
}
