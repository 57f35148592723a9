/*
 * Shows a book's chapters in a dialog with a scrolling list, a chapter count and a button that
 * flips the list between forward and reverse order. onCreate inflates the layout and builds the
 * adapter on a copy of the constructor's list, so applyOrder, refresh and setChapters only act on
 * rows once the dialog has been created. The reverseOrder flag records whether the adapter's rows
 * are reversed, and the order button, applyOrder and setChapters keep it in step with the rows.
 * Chapter taps, VIP chapter taps, order changes and cleared selections go to one ChapterListener.
 */
package com.tortemex.audiobooklib.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.ChapterListAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.view.widget.RecyclerDivider;
import com.tortemex.fread.framework.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterListPopup extends BaseDialog implements View.OnClickListener, ChapterListAdapter.ChapterClickListener {

    private View rootView;
    private ImageView orderIcon;
    private TextView countText, orderText;
    /**
     * True while the adapter's rows are reversed; starts false, matching the forward list given to
     * the constructor.
     */
    private boolean reverseOrder;
    private String title = "";
    private List chapters = new ArrayList();
    public ChapterListener listener;
    private Activity activity;
    private RecyclerView recyclerView;
    private ChapterListAdapter adapter;

    public ChapterListPopup(Activity activity, List<BookDirectoryBean> chapters) {
        super(activity);
        this.activity = activity;
        this.chapters = chapters;

    }

    /**
     * Takes a 1-based row number and pins row position - 1 to the top with zero offset; 0 or less
     * goes to the first row. Example: the playing chapter at index 4 arrives as 5 and ends at the
     * top as row 4. scrollToPosition alone only brings the row into view, and the offset call
     * places it at the top edge. The cast holds because initViews installs a LinearLayoutManager.
     */
    private void scrollToChapter(int position) {
        recyclerView.scrollToPosition(position > 0 ? position - 1 : 0);

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int newPosition = position > 0 ? position - 1 : 0;
        manager.scrollToPositionWithOffset(newPosition, 0);
    }



    /**
     * Runs from onCreate after setContentView, so the lookups find the layout's views; the close
     * text and the order row both send their clicks to onClick.
     */
    private void initViews() {
        setCanceledOnTouchOutside(true);
        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new RecyclerDivider(activity, 0, 1, activity.getResources().getColor(R.color.cEEEEEE)));
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets its own list: the player's list must neither be reversed by the order
        // button nor emptied when the same list is handed back through setChapters.
        adapter = new ChapterListAdapter(chapters == null ? null : new ArrayList<>(chapters), activity);

        adapter.setListener(this);

        recyclerView.setAdapter(adapter);

        TextView closeText = (TextView) findViewById(R.id.tv_close);
        RelativeLayout orderLayout = (RelativeLayout) findViewById(R.id.rl_order);
        countText = (TextView) findViewById(R.id.tv_count);
        orderText = (TextView) findViewById(R.id.tv_order);
        orderIcon = (ImageView) findViewById(R.id.iv_order);

        closeText.setOnClickListener(this);
        orderLayout.setOnClickListener(this);

    }

    /**
     * Reverses the rows only when the requested order differs from reverseOrder, so a second call
     * with the same value leaves them alone; icon and label are set either way. It then refreshes
     * the count and scrolls to the first row whose isPLaying is set, passing i + 1 as
     * scrollToChapter expects. Before onCreate has built the adapter, or when it has no list,
     * nothing happens.
     */
    public void applyOrder(boolean isReverse) {
        if (adapter == null || adapter.getItems() == null) return;
        orderIcon.setImageResource(isReverse ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
        orderText.setText(isReverse ? R.string.string_positive_orer : R.string.string_reverse_orer);
        if (reverseOrder != isReverse) {
            Logger.debug("====Popwindow:", isReverse + "--isReverse");
            Collections.reverse(adapter.getItems());
            adapter.notifyDataSetChanged();
            reverseOrder = isReverse;
        }
        // The label is the string_all text, the row count and the string_number text joined with
        // no spaces.
        countText.setText(activity.getString(R.string.string_all) + adapter.getItems().size() + activity.getString(R.string.string_number));

        for (int i = 0; i < adapter.getItems().size(); i++) {
            BookDirectoryBean bookDirectoryBean = adapter.getItem(i);
            if (bookDirectoryBean.isPLaying) {
                scrollToChapter(i + 1);
                break;
            }
        }
    }

    /**
     * Redraws rows after their beans change in place; the adapter is not null-checked, so onCreate
     * must have run.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();

    }

    public void toggle(){
        if (!isShowing()) {
            show();
        }else{
            dismiss();
        }
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_close) {
            dismiss();
        } else if (view.getId() == R.id.rl_order) {
            EventStatistics.onEvent(activity, "IF_PLAYDETAIL_ORDER_CLICK");
            // The flag flips first so the icon, the label and the value sent to onOrderChanged all
            // show the new order; the listener hears it only after the rows are reversed and
            // redrawn.
            reverseOrder = !reverseOrder;
            Logger.debug("====Popwindow", reverseOrder + "");
            orderIcon.setImageResource(reverseOrder ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
            orderText.setText(reverseOrder ? R.string.string_positive_orer : R.string.string_reverse_orer);
            if (adapter != null) {
                if (adapter.getItems() == null) return;
                Collections.reverse(adapter.getItems());
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onOrderChanged(reverseOrder);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.popwindow_chapter_list_layout);
        initViews();

        super.afterCreate(savedInstanceState);
    }

    /**
     * Adapter callbacks are forwarded as they come; with no listener set they are dropped.
     */
    @Override
    public void onChapterSelected(int position, BookDirectoryBean bean) {
        if (listener != null) {
            listener.onChapterAction(position, bean);
        }
    }

    @Override
    public void onSelectionCleared() {
        if (listener != null) {
            listener.release();
        }
    }

    /**
     * Needs onCreate to have run. Takes a forward-ordered list and shows it in the current order,
     * so reverseOrder still describes the rows.
     */
    public void setChapters(List<BookDirectoryBean> chapterEntries) {
        adapter.replaceAll(chapterEntries);
        // replaceAll loads the list forward, so it is reversed here to match a reverse display;
        // the count label is left as it was.
        if (reverseOrder && adapter.getItems() != null) {
            Collections.reverse(adapter.getItems());
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onVipChapterClick(int position, BookDirectoryBean bean) {
        if (listener != null) {
            listener.onChapterClick(position, bean);
        }
    }

    public interface ChapterListener {
        void onOrderChanged(boolean isReverse);
        void onChapterAction(int position, BookDirectoryBean bean);
        /** The selection was cleared; nothing to do unless the listener wants it. */
        default void release() {
        }
        void onChapterClick(int position, BookDirectoryBean bean);
    }

    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

}
