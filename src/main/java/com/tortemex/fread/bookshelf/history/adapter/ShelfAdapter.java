/*
 * Adapter for the bookshelf grid. It shows one header holding the recommendation carousel, one
 * cell per book, then trailing cells that pad the list toward the bottom of the screen. Adapter
 * positions are offset by one for the header, and both binding and moveItem account for this.
 * editMode switches book cells from opening books to selecting them; editPending carries that mode
 * across setBooks reloads, and selectAll, deselectAll, deleteSelected and exitEditMode work on
 * each book's select flag. Selection is reported through ShelfSelectionListener, clicks and
 * emptiness through ItemActionListener, and deletions and moveBook are written to ShelfManager.
 */
package com.tortemex.fread.bookshelf.history.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.api.ShelfActionListener;
import com.tortemex.fread.bookshelf.history.touch.ShelfItemMover;
import com.tortemex.fread.bookshelf.history.touch.ShelfItemTouchCallback;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.bookshelf.model.RecommandBook;
import com.tortemex.fread.bookshelf.router.ShelfRouter;
import com.tortemex.fread.bookshelf.utils.ShelfLayoutUtils;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.widget.RoundShadowLayout;
import com.tortemex.fread.framework.utils.BookUpdateChecker;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ShelfItemMover {

    /**
     * setBooks stores the given list object itself, so moves and deletes change the caller's list.
     */
    private List<BookInfo> books;
    private ItemActionListener itemListener;
    private LayoutInflater inflater;
    private ShelfActionListener actionListener;
    private Activity activity;
    /**
     * Read by getItemViewType, getItemCount and every click handler; a change shows on screen only
     * after a notify.
     */
    private boolean editMode = false;
    /**
     * Set together with editMode by enterEditMode. Cleared by exitEditMode, resetEditState and an
     * empty list. setBooks copies it into editMode, so a reload keeps the current mode.
     */
    private boolean editPending;
    /**
     * Supplied by the caller and used only to start a drag on a long press in edit mode.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Header data; while it is null or has no book list, the header is left unbound.
     */
    private HomeRecommendInfo recommendInfo;
    //书架推荐状态
    private LoopViewPager recommendPager;

    //需要填充的的高度
    private int fillHeight;
    /**
     * Shows each book's update badge and runs the update check started in setBooks.
     */
    private BookUpdateChecker imageLoader;
    /**
     * Told after each checkbox tap whether every book is now selected.
     */
    private ShelfSelectionListener selectionListener;

    /**
     * The list starts empty, so before setBooks the adapter shows only the header, the empty cell
     * and the fill cell.
     */
    public ShelfAdapter(Activity activity, ItemTouchHelper touchHelper, ShelfActionListener actionListener, ShelfSelectionListener listener) {

        inflater = LayoutInflater.from(activity);
        this.actionListener = actionListener;
        this.selectionListener = listener;
        this.activity = activity;
        this.touchHelper = touchHelper;
        books = new ArrayList<>();
        imageLoader = new BookUpdateChecker();
    }

    /**
     * 计算需要填充的高度
     */
    private int computeFillHeight() {
        // Counts rows of three cells at 155 dp each for the books plus the trailing empty cell,
        // rounding up. Returns the screen height still uncovered, or -1 when the rows already
        // reach it.
        int height = ShelfLayoutUtils.getScreenHeight(activity);
        int childHeight = ShelfLayoutUtils.dpToPx(activity, 155);

        // For example, 4 books give 5 cells and 2 rows, which is 310 dp. On a 2000 px screen at 3
        // px per dp that is 930 px, leaving 1070 px to fill.
        int size = books.size() + 1;
        if (size > 0) {
            int rows = size / 3;
            if (size % 3 != 0) {
                rows = rows + 1;
            }
            if (rows * childHeight < height) {
                //需要填充
                return height - rows * childHeight;
            }
        }
        return -1;
    }

    /**
     * 当书籍存在且都选中了 变为全选 反之 变为取消全选
     */
    private void updateSelectAllState() {
        //判断书页全部打勾
        boolean isAllselect = true;
        // A null or empty list counts as not all selected, so the listener hears
        // onSelectionCleared.
        if (books != null && books.size() > 0) {
            for (BookInfo info : books) {
                if (!info.isSelect()) {
                    isAllselect = false;
                }
            }
        } else {
            isAllselect = false;
        }


        // Fires on every call, not only when the state changes, so the listener can hear the same
        // state repeatedly.
        if (isAllselect) {
            if (selectionListener != null) {
                selectionListener.onAllSelected();
            }
        } else {
            if (selectionListener != null) {
                selectionListener.onSelectionCleared();
            }
        }
    }

    private void refreshEmptyState() {
        // An empty list forces both edit flags off, so a later setBooks cannot restore edit mode,
        // and it tells the item listener.
        if (books == null || books.size() <= 0) {
            editMode = false;
            editPending = false;
            if (itemListener != null) {
                itemListener.onEmpty();
            }
        }

        // The fill height is recomputed from the new book count before the redraw that binds the
        // fill cell.
        fillHeight = computeFillHeight();

        notifyDataSetChanged();
    }

    /**
     * View types. The header is always at position 0, and books follow at positions 1 to n.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_FILL = 4;
    public static final int TYPE_BOTTOM = 5;


    @Override
    public int getItemViewType(int position) {

        // Outside edit mode with n books: 0 is the header, 1 to n are books, n+1 is the empty cell
        // and n+2 is fill. Edit mode drops the empty cell: n+1 is fill and n+2 is bottom. For
        // example, n = 2 gives header, two books, empty, fill, or in edit mode header, two books,
        // fill, bottom.
        if (!editMode) {
            //非编辑模式
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position > 0 && position < books.size() + 1) {
                return TYPE_NORMAL;
            } else if (position == books.size() + 1) {
                return TYPE_EMPTY;
            } else if (position == books.size() + 2) {
                return TYPE_FILL;
            } else {
                return TYPE_BOTTOM;
            }
        } else {
            //编辑模式
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position > 0 && position < books.size() + 1) {
                return TYPE_NORMAL;
            } else if (position == books.size() + 1) {
                return TYPE_FILL;
            } else {
                return TYPE_BOTTOM;
            }

        }

    }

    @Override
    public int getItemCount() {
        // Both modes give n + 3, because the extra 1 added in edit mode is subtracted again. For
        // example, 2 books give 5 items in either mode.
        int size = 3 + (editMode ? 1 : 0) + books.size();
        if (editMode) {
            size -= 1;
        }
        return size;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside the five constants would return null; getItemViewType produces only
        // these five.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.fy_shelf_headerview, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case TYPE_NORMAL:
                view = inflater.inflate(R.layout.fy_shelf_normal, parent, false);
                holder = new NormalViewHolder(view);
                break;
            case TYPE_EMPTY:
                view = inflater.inflate(R.layout.fy_shelf_empty, parent, false);
                holder = new EmptyViewHolder(view);
                break;
            case TYPE_FILL:
                view = inflater.inflate(R.layout.fy_shelf_fill, parent, false);
                holder = new FillViewHolder(view);
                break;
            case TYPE_BOTTOM:
                view = inflater.inflate(R.layout.fy_shelf_bottom, parent, false);
                holder = new BottomViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header stays unbound until recommendation info with a book list arrives through
            // setRecommendInfo or setRecommendInfoIfAbsent.
            if (recommendInfo != null && recommendInfo.getBookInfoList() != null) {
                List<RecommandBook> recommandBookList = recommendInfo.getBookInfoList();
                //设置轮播数据
                bindRecommend(headerViewHolder.recommendPagerView, headerViewHolder.recommendIndicator, recommandBookList);
                //标题
                headerViewHolder.recommendText.setText("" + recommendInfo.getRecommendInfo().getContent());
                // Tapping the title logs a statistics event and opens the recommendation's URL in
                // the link page. getRecommendInfo() must be non-null whenever a book list is
                // present.
                headerViewHolder.recommendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventStatistics.onEvent(activity, "IF_BOOKSHELFRUN_BOOK_CLICK");
                        AppConfig.openLinkPage(activity, "" + recommendInfo.getRecommendInfo().getUrl(), "", AppConfig.DEFAULT_STYLE_NAME);
                    }
                });
            }
        }


        if (holder instanceof NormalViewHolder) {
            final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            // Position 0 is the header, so the book index is position - 1. The listeners below
            // capture this index and bookInfo at bind time, except the checkbox area, which reads
            // the holder's current position because a drag moves books without rebinding.
            final int newPosition = position - 1;
            final BookInfo bookInfo = books.get(newPosition);
            normalViewHolder.bookName.setText(bookInfo.getBookName());
            //动态设置item高度，使其等比例
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ShelfLayoutUtils.dpToPx(activity, 100), ShelfLayoutUtils.dpToPx(activity, 155));
            // Fixed cover size of 100 × 155 dp, matching the 155 dp row height that
            // computeFillHeight assumes.
            normalViewHolder.bookView.setLayoutParams(layoutParams);
            //设置阴影
            normalViewHolder.shadowLayout.setShadowRadius(ShelfLayoutUtils.dpToPx(activity, 3));
            // The checkbox area appears only in edit mode and mirrors the book's select flag.
            // INVISIBLE keeps its space in the layout outside edit mode.
            if (editMode) {
                normalViewHolder.editContainer.setVisibility(View.VISIBLE);
                if (books.get(newPosition).isSelect()) {
                    normalViewHolder.checkBox.setChecked(true);
                } else {
                    normalViewHolder.checkBox.setChecked(false);
                }
            } else {
                normalViewHolder.editContainer.setVisibility(View.INVISIBLE);
            }

            normalViewHolder.editContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.log("onclick");
                    // An index out of range is ignored; for example, a detached holder reports
                    // NO_POSITION (-1), giving -2. Otherwise the flag and checkbox toggle
                    // together, and the all-selected state is checked again.
                    int index = normalViewHolder.getAdapterPosition() - 1;
                    if (index < 0 || index >= books.size()) {
                        return;
                    }
                    if (books.get(index).isSelect()) {
                        Logger.log("isSelect");
                        normalViewHolder.checkBox.setChecked(false);
                        books.get(index).setSelect(false);
                    } else {
                        Logger.log("no isSelect");
                        normalViewHolder.checkBox.setChecked(true);
                        books.get(index).setSelect(true);
                    }
                    updateSelectAllState();
                }
            });

            //推荐标签状态
            int recommendType = bookInfo.getRecommendType();
            Logger.log("recommendType:" + recommendType);
            // Any positive recommendType shows the tag, and a tap on such a cover also logs the
            // recommend-click events.
            if (recommendType > 0) {
                normalViewHolder.recommendTips.setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.recommendTips.setVisibility(View.GONE);
            }

            //根据类型展示
            switch (bookInfo.getType()) {
                // Types 0 and 1 use the book cell and type 2 uses the audio cell. Any other type
                // leaves both containers as the recycled view had them.
                case 0:
                case 1:
                    //书籍或漫画
                    normalViewHolder.bookContainer.setVisibility(View.VISIBLE);
                    normalViewHolder.audioContainer.setVisibility(View.GONE);

                    normalViewHolder.scrollImage.setImageResource(R.mipmap.fy_history_item_bg);
                    normalViewHolder.scrollImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //默认是非编辑模式，点击事件有效
                            if (!editMode) {
                                // Taps are ignored in edit mode. Otherwise the listener receives
                                // the bind-time book index, then the cover view plays the opening
                                // animation for this book's id and type.
                                if (itemListener != null) {

                                    if (recommendType > 0) {
                                        //同时也要上报页面事件
                                        AnalyticsTracker.trackEventWithMap(this, "IF_BOOK_SHELF_BOOK_RECOMMEND_CLICK", new HashMap<>());
                                        EventStatistics.onEvent(activity, "IF_BOOK_SHELF_BOOK_RECOMMEND_CLICK");
                                    }
                                    itemListener.onItemClick(view, newPosition);

                                }
                                if (normalViewHolder.bookView != null) {
                                    // The view is stored in the static OpenBookView.openingView
                                    // before its animation starts.
                                    OpenBookView.openingView = normalViewHolder.bookView;
                                    OpenBookView.openingView.setBookId("" + bookInfo.getBookId(), bookInfo.getType());
                                    OpenBookView.openingView.startOpenAnim();
                                }
                            }

                        }
                    });
                    normalViewHolder.scrollImage.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The first long press only enters edit mode; a long press while
                            // already editing starts dragging this holder. In both cases the
                            // listener is then told, with the bind-time index.
                            if (!editMode) {
                                enterEditMode();
                            } else {
                                touchHelper.startDrag(holder);
                            }
                            if (itemListener != null) {
                                itemListener.onItemLongClick(view, newPosition);
                            }
                            return true;
                        }
                    });
                    String cover_url = books.get(newPosition).getBookCoverPicUrl();
                    // Cover corners are rounded with radius 3, and the comic mark shows for type 1
                    // only.
                    int radius = 3;
                    ImageUtils.loadImageWithRounded(normalViewHolder.scrollImage, cover_url, radius);
                    normalViewHolder.comicMark.setVisibility(bookInfo.getType() == 1 ? View.VISIBLE : View.GONE);
                    //判断显示更新状态

                    imageLoader.showUpdateBadge(bookInfo, normalViewHolder.updateMark);

                    break;
                case 2:
                    //语音
                    normalViewHolder.bookContainer.setVisibility(View.GONE);
                    normalViewHolder.audioContainer.setVisibility(View.VISIBLE);
                    normalViewHolder.audioBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger.trace();
                            if (!editMode) {
                                if (itemListener != null) {
                                    Logger.trace();
                                    itemListener.onItemClick(view, newPosition);
                                }
                                if (normalViewHolder.bookView != null) {
                                    Logger.trace();
                                    String bookUrl = "fread://fyreader?type=audioPlayer&id=" + bookInfo.getBookId();
                                    ShelfRouter.openUrl(activity, bookUrl);
                                }
                            }
                        }
                    });
                    normalViewHolder.audioBg.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (!editMode) {
                                enterEditMode();
                            } else {
                                touchHelper.startDrag(holder);
                            }
                            if (itemListener != null) {
                                itemListener.onItemLongClick(view, newPosition);
                            }
                            return true;
                        }
                    });
                    String audioUrl = books.get(newPosition).getBookCoverPicUrl();
                    // Blurred cover with radius 3, with the voice background resource as the
                    // fallback image.
                    ImageUtils.loadImageWithBlur(normalViewHolder.audioCover, audioUrl, 3, R.mipmap.fy_voice_item_bg);
                    imageLoader.showUpdateBadge(bookInfo, normalViewHolder.audioUpdate);
                    // Always visible here, because this branch only runs for type 2.
                    normalViewHolder.voiceMark.setVisibility(bookInfo.getType() == 2 ? View.VISIBLE : View.GONE);
                    break;
            }


        }

        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            // A tap asks the action listener for tab 1. The cell takes the same 100 × 155 dp as a
            // book cover.
            emptyHolder.emptyLayout.setVisibility(View.VISIBLE);
            emptyHolder.emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onTabChange(1);
                    }
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ShelfLayoutUtils.dpToPx(activity, 100), ShelfLayoutUtils.dpToPx(activity, 155));
            emptyHolder.itemView.setLayoutParams(layoutParams);
        }


        if (holder instanceof FillViewHolder) {
            FillViewHolder fillViewHolder = (FillViewHolder) holder;
            // -1, meaning no fill is needed, becomes zero height; the cell is 1 dp wide.
            if (-1 == fillHeight) {
                fillHeight = 0;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ShelfLayoutUtils.dipToPx(activity, 1.0F), fillHeight);
            fillViewHolder.itemView.setLayoutParams(layoutParams);
        }

        if (holder instanceof BottomViewHolder) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            // A spacer 1 px wide and 64 dp tall, the last item in edit mode.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, ShelfLayoutUtils.dpToPx(activity, 64));
            bottomViewHolder.itemView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Marks every book selected and redraws, without telling the selection listener.
     */
    public void selectAll() {
        for (int i = 0; i < books.size(); i++) {
            if (!books.get(i).isSelect()) {
                books.get(i).setSelect(true);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Sets both flags, so a later setBooks keeps edit mode.
     */
    public void enterEditMode() {
        editMode = true;
        editPending = true;
        notifyDataSetChanged();
    }

    public void stopRecommendScroll() {
        if (recommendPager != null) {
            recommendPager.stopAutoScroll();
        }
    }

    /**
     * Clears every selection and redraws; neither the selection listener nor the edit mode is
     * touched.
     */
    public void deselectAll() {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).isSelect()) {
                books.get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setBooks(List<BookInfo> books) {
        // Restores the mode recorded in editPending before the new list is drawn.
        editMode = editPending;
        // The list must be non-null, because getItemCount reads its size.
        this.books = books;
        refreshEmptyState();

        // When the update check calls back, the grid is redrawn so the update badges reflect the
        // result.
        imageLoader.checkUpdates((AppCompatActivity) activity, books, new BookUpdateChecker.UpdateCallback() {
            @Override
            public void onUpdated() {
                //刷新
                refreshEmptyState();
            }
        });

    }

    /**
     * Does not redraw; the value takes effect at the next setBooks.
     */
    public void setEditPending(boolean editPending) {
        this.editPending = editPending;
    }

    /**
     * Does not redraw, and the next setBooks replaces it with editPending.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void startRecommendScroll() {
        if (recommendPager != null) {
            // Restarts the carousel at a 3 s interval, while bindRecommend starts it at 5 s.
            recommendPager.startAutoScroll(3000L);
        }
    }

    /**
     * Selected books are removed from ShelfManager and from the list in one pass through the
     * iterator, avoiding a ConcurrentModificationException. When the last book goes,
     * refreshEmptyState tells the item listener.
     */
    public void deleteSelected() {
        // A null or empty list skips the whole step, refreshEmptyState included.
        if (books != null && books.size() != 0) {
            Iterator<BookInfo> iterator = books.iterator();
            deleteSelectedBooks(iterator);

            //刷新状态
            refreshEmptyState();

        }
    }

    public void exitEditMode() {
        // Clears every selection and both edit flags; deselectAll clears selections but stays in
        // edit mode.
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).isSelect()) {
                books.get(i).setSelect(false);
            }
        }

        editMode = false;
        editPending = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BookInfo> getBooks() {
        return books;
    }


    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Always replaces the header data, while setRecommendInfoIfAbsent fills it only once.
     */
    public void setRecommendInfo(HomeRecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
        notifyDataSetChanged();
    }


    /**
     * 重置编辑状态
     */
    public void resetEditState(RecyclerView mRecyclerView) {
        // Clears both edit flags but, unlike exitEditMode, keeps each book's select flag.
        editMode = false;
        editPending = false;
        notifyDataSetChanged();
    }

    /**
     * 空view
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout emptyLayout;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_empty_layout);
        }
    }

    /**
     * 填充view
     */
    static class FillViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout fillLayout;

        public FillViewHolder(View itemView) {
            super(itemView);
            fillLayout = (RelativeLayout) itemView.findViewById(R.id.fy_shelf_fill);
        }
    }

    /**
     * 底部view
     */
    static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * headerView
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        //推荐轮播
        LoopViewPager recommendPagerView;
        LoopVPIndicator recommendIndicator;
        TextView recommendText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            recommendText = (TextView) itemView.findViewById(R.id.shelf_recommand_tv1);
            recommendPagerView = (LoopViewPager) itemView.findViewById(R.id.scroll_top_recommand_three);
            recommendIndicator = (LoopVPIndicator) itemView.findViewById(R.id.scroll_recommand_point);
        }
    }

    /**
     * 普通view
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder implements ShelfItemTouchCallback {

        private OpenBookView bookView;
        private ImageView scrollImage;
        private RelativeLayout editContainer;
        private CheckBox checkBox;
        private View comicMark;
        private View voiceMark;
        private View updateMark;
        private View recommendTips;
        //书籍容器
        private RelativeLayout bookContainer;
        //语音容器
        private RelativeLayout audioContainer;
        private ImageView audioCover;
        private ImageView audioBg;
        private ImageView audioUpdate;
        private RoundShadowLayout shadowLayout;
        private TextView bookName;


        public NormalViewHolder(View itemView) {
            super(itemView);

            shadowLayout = (RoundShadowLayout) itemView.findViewById(R.id.rl_shadow);
            scrollImage = (ImageView) itemView.findViewById(R.id.history_scroll_iv);
            editContainer = (RelativeLayout) itemView.findViewById(R.id.rl_history_scroll_edit_iv);
            checkBox = (CheckBox) itemView.findViewById(R.id.history_scroll_edit_iv);
            bookView = (OpenBookView) itemView.findViewById(R.id.history_scroll_anim_bg);
            comicMark = itemView.findViewById(R.id.history_comic_mark);
            updateMark = itemView.findViewById(R.id.history_update_mark);
            voiceMark = itemView.findViewById(R.id.rl_book_voice);
            //推荐标签
            recommendTips = itemView.findViewById(R.id.tv_recommend_tips);

            //书籍
            bookContainer = (RelativeLayout) itemView.findViewById(R.id.rl_book);
            //音频
            audioContainer = (RelativeLayout) itemView.findViewById(R.id.rl_audio_book);
            audioBg = (ImageView) itemView.findViewById(R.id.img_audio_bg);
            audioCover = (ImageView) itemView.findViewById(R.id.img_audio);
            audioUpdate = (ImageView) itemView.findViewById(R.id.img_audio_update);
            bookName = (TextView) itemView.findViewById(R.id.tv_shelf_book_name);
        }

        /**
         * Touch-helper hooks for the start and end of a drag; both set the same item background.
         */
        @Override
        public void onItemSelected() {
            scrollImage.setBackgroundResource(R.mipmap.fy_history_item_bg);
        }

        @Override
        public void onItemCleared() {
            scrollImage.setBackgroundResource(R.mipmap.fy_history_item_bg);
        }
    }

    @Override
    public void moveItem(int from, int to) {

        // Adapter positions include the header, so book indexes are one lower. For example, a drag
        // from position 3 to 1 moves books[2] to books[0]. Only the in-memory order changes.
        BookInfo b = books.get(from - 1);
        books.remove(from - 1);
        books.add(to - 1, b);
        notifyItemMoved(from, to);
    }

    public void moveBook(int position, int toPosition) {
        // Takes plain list indexes with no header offset, stamps the moved book with the current
        // time, and saves just that book through addHistoryList. It does not notify the adapter.
        BookInfo b = books.get(position);
        books.remove(position);
        b.setTime(CommonUtils.currentTime());
        books.add(toPosition, b);
        ArrayList<BookInfo> infos = new ArrayList<>();
        infos.add(b);
        ShelfManager.getInstance().addHistoryList(infos);
    }

    private void deleteSelectedBooks(Iterator<BookInfo> iterator) {
        // Unselected books keep their order; each selected one is removed from ShelfManager by id
        // before iterator.remove drops it from the list.
        while (iterator.hasNext()) {
            BookInfo b = iterator.next();
            if (b.isSelect()) {
                //从缓存书架移除
                ShelfManager.getInstance().removeBook(b.getBookId());
                iterator.remove();
            }
        }
    }

    public void setItemListener(ShelfAdapter.ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void bindRecommend(LoopViewPager viewPager, LoopVPIndicator indicator, List<RecommandBook> list) {
        // Auto-scroll stops before the adapter is swapped and restarts at 5 s, and a new pager
        // adapter is created on every header bind. The pager is kept so that startRecommendScroll
        // and stopRecommendScroll can control it.
        viewPager.stopAutoScroll();
        RecommendPagerAdapter mAdapter = new RecommendPagerAdapter(activity, list);
        viewPager.setAdapter(mAdapter);
        viewPager.startAutoScroll(5000L);
        indicator.setViewPager(viewPager);
        recommendPager = viewPager;
    }

    /**
     * Click positions are book indexes, not adapter positions; onEmpty comes from
     * refreshEmptyState whenever the list is empty.
     */
    public interface ItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onEmpty();
    }

    public void setRecommendInfoIfAbsent(HomeRecommendInfo recommendInfo) {
        // Only the first non-null assignment takes effect, and later calls are ignored.
        if (this.recommendInfo == null) {
            this.recommendInfo = recommendInfo;
            notifyDataSetChanged();
        }
    }
}
