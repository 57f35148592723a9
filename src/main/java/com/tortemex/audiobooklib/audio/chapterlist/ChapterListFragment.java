/*
 * Shows one album's chapters in a vertical list, with a four-column panel of chapter ranges for
 * jumping through the list and a button that flips the list between ascending and descending
 * order. initViews reads the book from the arguments, registers for greenrobot events, wires the
 * views, adapters and listeners, then calls loadChapters; PlaylistPresenter answers through
 * showChapters, showSelectionList, showEmptyState, showLoadError and onLoadFinished. The fields
 * reverseOrder, selectedStartId and selectedEndId hold the current order and range, and
 * scrollToSelectedChapter reads them. Order changes come from the button or a SetOrderEvent and
 * are copied to the host, which every cast here requires to be an AlbumDetailActivity. A purchase
 * event or the login event reloads the list.
 */
package com.tortemex.audiobooklib.audio.chapterlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.ui.EventBus;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.PlaybackController;
import com.tortemex.audiobooklib.audio.adapter.AlbumChapterAdapter;
import com.tortemex.audiobooklib.audio.adapter.NumberAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.SetOrderEvent;
import com.tortemex.audiobooklib.audio.PlaybackListener;
import com.tortemex.audiobooklib.audio.presenter.PlaylistPresenter;
import com.tortemex.audiobooklib.audio.ui.chapterlist.contract.ChapterListView;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.config.PurchaseManager;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.audiobooklib.scheme.AudioNavigator;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.view.indicator.util.DensityUtils;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.DividerDecoration;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.SpaceItemDecoration;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterListFragment extends BaseFragment implements ChapterListView, View.OnClickListener, PlaybackListener {
    /**
     * Argument key for the serialized BookIBean; newInstance writes it and initViews reads it
     * back.
     */
    private static final String BUNDLE_KEY = "key_bundle";
    /**
     * Argument key for the int passed to newInstance; initViews reads it into a local.
     */
    private static final String TYPE_KEY = "key_type";

    // 集数分组本地记录key
    private int currentNumberId = 0;

    // 模版高度
    private int headerHeight;

    // true展开，false隐藏
    private boolean selectionExpanded = false;

    // true 倒序， false 正序
    private boolean reverseOrder = false;

    // 实际加载分页
    private int pageNumber = 1;
    /**
     * 1-based chapter numbers of the chosen range. showChapters resets them to 1..size, and a tap
     * on a range that is not already checked sets them from that NumberBean.
     */
    private int selectedStartId;
    private int selectedEndId;
    private boolean pendingRefresh;
    private int selectedIndex;
    /**
     * Makes bindListeners register the EVENT_LOGIN subscriber at most once for this instance;
     * onDestroy removes it.
     */
    private boolean loginSubscribed = false;

    // tab容器
    private View tabContainer;

    private ImageView selectChapterIcon;
    private TextView selectChapterText;
    private LinearLayout selectChapterLayout;
    private LinearLayout orderLayout;
    private ImageView orderIcon;
    private TextView orderText;
    private TextView totalText;

    private SmartRefreshLayout chapterRefreshLayout;
    private RecyclerView chapterRecyclerView;

    private RelativeLayout recyclerContainer;

    /**
     * Looked up by the same id as chapterRefreshLayout, so both fields point at one view; the load
     * callbacks finish refreshing through this one.
     */
    private SmartRefreshLayout refreshLayout;
    private MyRefreshAnimHeader refreshHeader;
    private RecyclerView selectionRecyclerView;
    private EmptyLayout emptyLayout;

    private PurchaseManager dataHelper;
    private ArrayList<BookDirectoryBean> directoryBeans;
    private ArrayList<NumberBean> numberBeans;
    /**
     * Chapter the list treats as playing: set by showChapters and reset by a tap on a different
     * chapter.
     */
    private BookDirectoryBean playingBean;

    private AlbumChapterAdapter chapterAdapter;
    private BookIBean bookInfo;
    private LinearLayout selectListLayout;
    private NumberAdapter selectionAdapter;
    private PlaylistPresenter presenter;

    /**
     * Becomes true after the first successful showChapters and is never set back to false here.
     */
    public boolean dataLoaded = false;

    /**
     * Turns the arrow from -180 back to 0 degrees about its centre in 100 ms; fillAfter keeps the
     * end angle. It pairs with rotateArrowDown, which goes from 0 to 180, so the two alternate as
     * the panel closes and opens.
     */
    private void rotateArrowUp() {
        RotateAnimation rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);// 防止动画完成后停留在开始位置
        rotate.setDuration(100);
        selectChapterIcon.startAnimation(rotate);
    }

    private void rotateArrowDown() {
        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);// 防止动画完成后停留在开始位置
        rotate.setDuration(100);
        selectChapterIcon.startAnimation(rotate);
    }

    /**
     * Starting state: arrow down, ascending icon, and a label for the order a tap will switch to.
     * applyOrder keeps this pattern, so reverse=true shows ic_reverse_order with the
     * positive-order label.
     */
    private void resetOrderIndicator() {
        selectChapterIcon.setImageResource(R.mipmap.ic_arrow_down_audio);
        orderIcon.setImageResource(R.mipmap.ic_order);
        orderText.setText(getString(R.string.string_reverse_orer));
    }

    private void bindListeners() {
        orderLayout.setOnClickListener(this);
        selectChapterLayout.setOnClickListener(this);

        chapterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // While the range panel covers the list, row taps do nothing.
                if(selectionExpanded){ // 如果打开了list列表，点击无反应
                    return;
                }
                final BookDirectoryBean directoryBean = (BookDirectoryBean) item;
                if (directoryBean != null) {
                    // Makes the player hold this album before the play detail screen opens.
                    playAlbum();
                    // When the tapped chapter differs from the one marked playing, the old one
                    // loses its progress and playing flag. A blank chapter id or no playing
                    // chapter skips this reset.
                    if (directoryBean != null && playingBean != null && !TextHelper.isBlank(directoryBean.getChapterId()) && !directoryBean.getChapterId().equals(playingBean.getChapterId())) {
                        playingBean.setProgress(0);
                        playingBean.isPLaying = false;
                    }

                    // The extras carry the book, the tapped chapter and the current order, so the
                    // detail screen gets the same order as this list.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_fromalbum", true);
                    bundle.putSerializable("book_info", bookInfo);
                    bundle.putBoolean("is_fromlist", true);
                    bundle.putSerializable("select_item", directoryBean);
                    bundle.putBoolean("is_reverse", reverseOrder);

                    AudioNavigator.openPlayDetailWithExtras(getActivity(), bundle, false);
                }
            }
        });

        selectionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                NumberBean numberBean = (NumberBean) item;
                // Falls back to the generic selection label when the range has a blank title.
                selectChapterText.setText(TextHelper.isBlank(numberBean.getTitle()) ? getString(R.string.string_selection) : numberBean.getTitle());
                // The panel must be open for its item to be tapped, so this toggle always closes
                // it.
                toggleSelectionPanel();
                // Tapping the range that is already checked only closes the panel and does not
                // scroll.
                if(!numberBean.isChecked) {
                    selectedStartId = numberBean.getId();
                    selectedEndId = numberBean.getEndId();
                    scrollToSelectedChapter();
                }
                // Leaves exactly one range checked: the tapped position.
                for (int i = 0; i < selectionAdapter.getItems().size(); i++) {
                    NumberBean bean = selectionAdapter.getItems().get(i);
                    bean.isChecked = (position == i);
                }
                selectionAdapter.notifyDataSetChanged();
            }
        });

        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        // Retry from the error or empty view shows loading, goes back to page 1 and number group
        // 0, and reloads.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                currentNumberId = 0;
                pageNumber = 1;
                loadChapters();
            }
        });
        // The login subscriber does the same full reload from page 1.
        if (!loginSubscribed) {
            loginSubscribed = true;
            EventBus.getInstance().register("EVENT_LOGIN", new EventBus.Subscriber() {
                @Override
                public void onEvent(Object args) {
                    currentNumberId = 0;
                    pageNumber = 1;
                    loadChapters();
                }
            });
        }
    }

    /**
     * Finds the list index of the range and pins it to the top. Ascending, the range 21-40 gives
     * index 20, the row of chapter 21. Reversed with chapters 1..100 in the adapter, index i holds
     * chapter 100-i, so 100-40 = 60 is the row of chapter 40, the first row of that range in
     * descending order.
     */
    private void scrollToSelectedChapter() {
        Logger.trace();
        int scrollIndex = 0;
        if (reverseOrder) {
            scrollIndex = chapterAdapter.getItemCount() - selectedEndId;
        } else {
            scrollIndex = selectedStartId > 0 ? (selectedStartId - 1) : 0;
        }
        // scrollToPosition only brings the row into view; the following
        // scrollToPositionWithOffset(…, 0) puts it at the top edge. The cast depends on the
        // LinearLayoutManager set in initViews.
        chapterRecyclerView.scrollToPosition(scrollIndex);
        ((LinearLayoutManager)chapterRecyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollIndex, 0);
    }

    /**
     * Flips the panel. While it is open the order button is greyed, shows the disabled icon for
     * the current order and ignores clicks, so the list cannot be reversed under an open panel.
     * Closing restores the normal icon, colour and clickability.
     */
    private void toggleSelectionPanel() {
        selectionExpanded = !selectionExpanded;
        if (selectionExpanded) { // 展开
            // 事件统计
            EventStatistics.onEvent(getActivity(), "IF_AUDIOBOOK_SELECT_CHAPTER_CLICK");
            selectListLayout.setVisibility(View.VISIBLE);
            rotateArrowDown();
            orderIcon.setImageResource(reverseOrder ? R.mipmap.ic_reverse_order_diable : R.mipmap.ic_order_disable);
            orderText.setTextColor(getResources().getColor(R.color.cBCBEC5));
            orderLayout.setClickable(false);
        } else { // 关闭
            selectListLayout.setVisibility(View.GONE);
            rotateArrowUp();
            orderIcon.setImageResource(reverseOrder ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
            orderText.setTextColor(getResources().getColor(R.color.c646977));
            orderLayout.setClickable(true);
        }
    }

    @Override
    protected BasePresenter[] getPresenters() {
        return new BasePresenter[]{presenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show;
    }

    @Override
    protected void initPresenter() {
        // Must run before getPresenters is used, because that method wraps this field as it
        // stands.
        presenter = new PlaylistPresenter(this);
    }

    @Override
    protected void initViews() {
        // 获取bookInfo
        Bundle bundle = getArguments();
        int type = bundle.getInt(TYPE_KEY);
        // The isRegistered guard stops a second register on the same instance, which greenrobot
        // EventBus rejects with an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        bookInfo = (BookIBean) bundle.getSerializable(BUNDLE_KEY);
        tabContainer = rootView.findViewById(R.id.ll_tab_container);
        selectChapterLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_chapter);
        selectChapterIcon = (ImageView) rootView.findViewById(R.id.iv_select_chapter);
        selectChapterText = (TextView) rootView.findViewById(R.id.tv_select_chapter);
        orderLayout = (LinearLayout) rootView.findViewById(R.id.ll_order);
        orderIcon = (ImageView) rootView.findViewById(R.id.iv_order);
        orderText = (TextView) rootView.findViewById(R.id.tv_order);
        totalText = (TextView) rootView.findViewById(R.id.tv_total);

        chapterRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        chapterRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // 初始化RecyclerView
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Adds a 1 px divider between chapter rows.
        DividerDecoration decoration = new DividerDecoration(activity, 0, 1, activity.getResources().getColor(R.color.cEEEEEE));
        chapterRecyclerView.addItemDecoration(decoration);
        chapterRecyclerView.setLayoutManager(layoutManager);
        // Both adapters start empty and get their items later through replaceAll.
        chapterAdapter = new AlbumChapterAdapter(null, activity);
        chapterRecyclerView.setAdapter(chapterAdapter);

        // 刷新头部
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        refreshHeader = new MyRefreshAnimHeader(getActivity());
        refreshLayout.setRefreshHeader(refreshHeader);

        // 初始化下拉选择列表RecyclerView
        selectionRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_select);
        // Ranges are laid out four per row with 15 dp gaps, matching the SpaceItemDecoration span
        // count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        selectionRecyclerView.setLayoutManager(gridLayoutManager);
        selectionAdapter = new NumberAdapter(null, activity);
        selectionRecyclerView.setAdapter(selectionAdapter);
        selectionRecyclerView.addItemDecoration(new SpaceItemDecoration(4, DensityUtils.dp2px(getActivity(), 15), false));

        // recyclerview容器动画
        recyclerContainer = (RelativeLayout) rootView.findViewById(R.id.rl_recycler);
        // 下拉列表
        selectListLayout = (LinearLayout) rootView.findViewById(R.id.ll_recycler);
        // Updates headerHeight after every layout pass, so expandView and collapseView use the
        // container's latest measured height.
        recyclerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 在这里可以获得RecyclerView容器的高度
                headerHeight = recyclerContainer.getMeasuredHeight();
            }
        });

        dataHelper = new PurchaseManager();
        // Sets the idle indicators before any data arrives; showChapters or showLoadError later
        // recolours them.
        resetOrderIndicator();
        bindListeners();

        // A fresh view always starts from number group 0 and the first page.
        currentNumberId = 0;
        loadChapters();
    }

    /**
     * Sends the total chapter count as a string, or an empty string when there is no book or its
     * total is 0; e.g. a total of 120 is sent as "120". The page comes from pageNumber, which
     * every reload path here sets back to 1.
     */
    public void loadChapters() {
        String totalNumStr = "";
        if(bookInfo != null && bookInfo.getTotalPartNum() != 0) {
            totalNumStr = bookInfo.getTotalPartNum() + "";
        }
        presenter.setupAlbum(ChapterListFragment.this, bookInfo, totalNumStr, pageNumber, 0, 1);
    }

    /**
     * Redraws the rows after outside changes; before initViews has built the adapter it does
     * nothing.
     */
    public void refreshChapterAdapter() {
        if(chapterAdapter == null) {
            return;
        }
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the player the chapter list in its current adapter order and posts
     * PlayDetailsRefreshEvent so the detail screen reloads. With no player it stops before
     * posting.
     */
    public void updatePlayDetails() {
        if (((AlbumDetailActivity) getActivity()).getPlayer() == null) {
            return;
        }
        ((AlbumDetailActivity) getActivity()).getPlayer().updateChapters(chapterAdapter.getChapters());
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayDetailsRefreshEvent());
    }

    /**
     * Switches the player to this album only when needed. It does so if the book or its id is
     * missing, or if the id differs from the player's current book, where no current book counts
     * as "". Otherwise the player keeps its state. A switch saves the old state first, then hands
     * over the chapters and the book.
     */
    public void playAlbum() {
        PlaybackController player = ((AlbumDetailActivity) getActivity()).getPlayer();
        if (player == null) {
            return;
        }
        // 相同的专辑不重新走setBook，保持进度
        if (bookInfo == null || TextHelper.isBlank(bookInfo.getBookId()) || !bookInfo.getBookId()
                .equals(player.getCurrentBook() == null ? "" : player.getCurrentBook().getBookId())) {
            ((AlbumDetailActivity) getActivity()).getPlayer().saveState();
            // 更新播放详情页面数据
            updatePlayDetails();

            ((AlbumDetailActivity) getActivity()).getPlayer().setBook(bookInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Flips the order, tells the host activity, then reorders the list in place.
        if (v.getId() == R.id.ll_order) { // 排序按钮
            // 事件统计
            EventStatistics.onEvent(getActivity(), "IF_AUDIOBOOK_ORDER_CLICK");
            reverseOrder = !reverseOrder;
            ((AlbumDetailActivity) getActivity()).setReverseOrder(reverseOrder);
            applyOrder(reverseOrder);
        } else if (v.getId() == R.id.ll_select_chapter) {
            toggleSelectionPanel();
        }
    }

    /**
     * Undoes both subscriptions: the greenrobot one from initViews and the EVENT_LOGIN one from
     * bindListeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        EventBus.getInstance().unregisterAll("EVENT_LOGIN");
    }

    @Subscribe
    public void onEventMainThread(final BuySuccessEvent event) {
        // The local playingBean comes from the event and hides the field of the same name.
        int type = event.getType();
        int playPosition;
        BookDirectoryBean playingBean;
        playPosition = event.getPlayPosition();
        playingBean = event.getPlayingBean();
        // Reloads only for the three purchase types checked here, and only when the event carries
        // a playing chapter.
        if ((type == PurchaseManager.ALBUM_SUBSCRIBE_MODE || type == PurchaseManager.ALBUM_BATCH_EVENT || type == PurchaseManager.PLAY_BATCH_EVENT) && playingBean != null) {
            // 订阅需刷新列表页数据
            Logger.debug("-----ShowFragment", "刷新了列表type：" + type);
            loadChapters();
        }
    }

    /**
     * Ends both the refresh and load-more animations. Load-more is marked finished with
     * setNoMoreData(!dataEnd), so showEmptyState's true leaves it enabled.
     */
    @Override
    public void onLoadFinished(boolean dataEnd) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(!dataEnd);
    }

    /**
     * Shows this fragment's own empty view, clears the host's empty layout and play button, then
     * ends the refresh animations.
     */
    @Override
    public void showEmptyState() {
        ((AlbumDetailActivity) getActivity()).hideEmptyLayout();
        ((AlbumDetailActivity) getActivity()).updatePlayButton((BookDirectoryBean) null);
        emptyLayout.showEmpty();
        onLoadFinished(true);
    }

    /**
     * Stores the book and type as arguments so the fragment can be rebuilt from them.
     */
    public static ChapterListFragment newInstance(int type, BookIBean bookInfo) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY, bookInfo);
        args.putInt(TYPE_KEY, type);
        ChapterListFragment fragment = new ChapterListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActionPosted(String action, boolean isMainThread) {
        // Only the directory action is handled, by a trace; any other action is ignored.
        switch (action) {
            case "ACTION_POST_AUDIO_DIRECTORY":
                Logger.trace();
                break;
        }
    }

    // 设置排序
    private void applyOrder(boolean reverse) {
        // Reverses the adapter's items in place instead of reloading, so two calls in a row bring
        // back the first order. The presenter then rebuilds the range panel for the new order, and
        // the list scrolls back to the selected range.
        orderIcon.setImageResource(reverse ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
        orderText.setText(reverse ? R.string.string_positive_orer : R.string.string_reverse_orer);
        Collections.reverse(chapterAdapter.getItems());
        chapterAdapter.notifyDataSetChanged();

        presenter.onPageSelected(selectionAdapter);
        scrollToSelectedChapter();
    }

    /**
     * Besides showing the error view, this greys out and disables both the range selector and the
     * order button, since there is nothing to pick or reorder.
     */
    @Override
    public void showLoadError() {
        ((AlbumDetailActivity) getActivity()).hideEmptyLayout();
        ((AlbumDetailActivity) getActivity()).updatePlayButton((BookDirectoryBean) null);
        emptyLayout.showError();
        selectChapterLayout.setClickable(false);
        selectChapterText.setTextColor(getResources().getColor(R.color.cBCBEC5));
        orderIcon.setImageResource(R.mipmap.ic_order_disable);
        orderText.setTextColor(getResources().getColor(R.color.cBCBEC5));
        orderLayout.setClickable(false);
    }

    @Subscribe
    public void onEventMainThread(final SetOrderEvent event) {
        // Returns when the order already matches. Because applyOrder reverses in place, handling a
        // matching event would flip the list away from the requested order.
        if (event.isReverse() == reverseOrder) {
            return;
        }
        reverseOrder = event.isReverse();
        ((AlbumDetailActivity) getActivity()).setReverseOrder(reverseOrder);
        applyOrder(reverseOrder);
    }

    @Override
    public void showChapters(List<BookDirectoryBean> chapters, BookDirectoryBean currentChapter) {
        // emptyLayout is null until bindListeners has run.
        if(emptyLayout != null) {
            emptyLayout.hide();
        }
        dataLoaded = true;
        // The order button is enabled again only when the range panel is closed, so an open panel
        // keeps it disabled.
        if (!selectionExpanded) {
            orderIcon.setImageResource(reverseOrder ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
            orderText.setTextColor(getResources().getColor(R.color.c646977));
            orderLayout.setClickable(true);
        }
        totalText.setText(getString(R.string.string_all) + chapters.size() + getString(R.string.string_number));
        // A new list resets the range to the whole list, 1..size.
        selectedStartId = 1;
        selectedEndId = chapters == null ? 0 : chapters.size();
        playingBean = currentChapter;
        BookIBean oldBook = ((AlbumDetailActivity) getActivity()).getBookInfo();
        // When the host already shows this same album, the chapter it had selected is marked as
        // playing in the new list, so the selection survives a reload.
        if (oldBook != null && !TextHelper.isBlank(oldBook.getBookId()) && bookInfo != null && !TextHelper.isBlank(
                bookInfo.getBookId()) && oldBook.getBookId().equals(bookInfo.getBookId())) {// 相同专辑
            BookDirectoryBean oldSelectedDirectory = ((AlbumDetailActivity) getActivity()).getSelectedDirectory();
            if (oldSelectedDirectory != null && !TextHelper.isBlank(oldSelectedDirectory.getChapterId())) {
                int index = presenter.markPlayingChapter(chapters, oldSelectedDirectory);
                playingBean = chapters.get(index);
            }
            // replaceAll has to come before updatePlayDetails, which reads its chapters from the
            // adapter.
            chapterAdapter.replaceAll(chapters);
            updatePlayDetails();
        } else {
            chapterAdapter.replaceAll(chapters);
        }
        ((AlbumDetailActivity) getActivity()).updatePlayButton(playingBean);
        ((AlbumDetailActivity) getActivity()).setDirectoryList(chapters);
        ((AlbumDetailActivity) getActivity()).hideEmptyLayout();
    }

    /**
     * Grows the view from 0 to headerHeight over 300 ms. Before the first layout pass headerHeight
     * is still 0, so the animation does not change the height.
     */
    private void expandView(View view) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = animateHeight(view, 0, headerHeight);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onPlayStateChanged(boolean paused, boolean chapterChanged) {
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * This and the callbacks down to onChapterError have empty bodies; only the play-state and
     * chapter-state callbacks redraw the list.
     */
    @Override
    public void onPositionChanged(long positon) {
    }

    @Override
    public void onProgressChanged2(long progress, long buffered) {
    }

    @Override
    public void onSeekComplete(long seekPosition, boolean fromUser) {
    }

    @Override
    public void onStatusChanged(String status, int nextAction, String message) {
    }

    @Override
    public void onDataChanged(String key, Object data) {
    }

    @Override
    public void onSpeedChanged(float speed) {
    }

    @Override
    public void onChapterChanged(BookDirectoryBean chapter) {
    }

    @Override
    public void onChapterPrepared(BookDirectoryBean chapter) {
    }

    @Override
    public void onChapterStarted(BookDirectoryBean chapter) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onChapterError(BookDirectoryBean chapter) {
    }

    @Override
    public void onChapterStateChanged(BookDirectoryBean chapter, int state) {
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSelectionList(List<NumberBean> numbers, boolean reverseAfter) {
        selectionAdapter.replaceAll(numbers);
        selectChapterLayout.setClickable(reverseAfter);
        if (reverseAfter) {
            selectChapterText.setTextColor(getResources().getColor(R.color.c646977));
        } else {
            selectChapterText.setTextColor(getResources().getColor(R.color.cBCBEC5));
        }
    }

    @Override
    public void setCurrentNumber(NumberBean number) {
        currentNumberId = number.getId();
        int startNumber = number.getEndId();
    }

    // 收起动画
    private void collapseView(final View view) {
        // Shrinks the view from headerHeight to 0 with ValueAnimator's default duration, then sets
        // it to GONE at the end so it takes no layout space.
        ValueAnimator animator = animateHeight(view, headerHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Writes each animated int into the view's height and sets the params again so the view lays
     * out at that height. The caller sets the duration and starts the animator.
     */
    private ValueAnimator animateHeight(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });
        return animator;
    }
}
