/*
 * Shows an audiobook purchase dialog with a three-column grid of batch options, the current
 * chapter, the account balance and recharge buttons. onCreate sets the layout and binds the views.
 * bindData must run next to fill the texts and the grid, and selectItem and updateAccount then
 * refresh price and balance for the item at selectedPosition. The buy button reads the selected
 * AudioBatchInfo and, depending on its type, passes either its batch id or an auto-buy flag to the
 * BuyCallback. Recharge taps open the pay page through the router's PayService, and closing logs
 * an analytics event before dismissing.
 */
package com.tortemex.audiobooklib.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.BuyBatchAdapter;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.config.PurchaseManager;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.indicator.util.DensityUtils;
import com.tortemex.fread.commonlib.view.widget.SpaceItemDecoration;
import com.tortemex.fread.framework.utils.ChargeReminderUtils;

import java.util.HashMap;
import java.util.Map;

public class BatchBuyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Host activity, used for string resources, analytics events and opening the pay page.
     */
    protected AppCompatActivity activity;

    /**
     * 是否已经隐藏 默认是隐藏
     **/
    private boolean dismissed = true;

    /**
     * Whether the user gets a first-recharge gift. It is set by bindData and updateAccount, picks
     * the text of both recharge labels, and decides which analytics a tap on the lower recharge
     * row sends.
     */
    private boolean firstRecharge;

    //关闭按钮
    private boolean closed = false;

    //dialog 详情
    private BookDirectoryBean directory;
    private BookIBean book;
    private String bookId;
    private String chapterId;
    private int selectedType;
    private TextView chapterNameView;
    private LinearLayout automaticLayout;
    private LinearLayout chargeLayout;
    private TextView rechargeView;
    private CheckBox autoBuyCheckBox;
    /**
     * Batch list and account data from bindData. updateAccount changes its account balance and
     * scrolls in place.
     */
    private AudioBatchListInfo batchListInfo;

    /**
     * Purchase mode. It is compared with PurchaseManager.ALBUM_SUBSCRIBE_MODE and AUTO_BUY_MODE to
     * choose titles, which layouts are visible and the analytics event names.
     */
    private int payType;
    private TextView chapterTitleView;
    private TextView priceView;
    private TextView priceTwoView;
    private TextView balanceView;

    private Button buyButton;
    private LinearLayout chargeButtonLayout;
    private TextView rechargeTopView;

    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Index into the adapter's items of the option that the buy button and updateAccount act on.
     * bindData resets it to 0 and selectItem sets it.
     */
    private int selectedPosition;
    private BuyBatchAdapter adapter;

    /**
     * Receives purchase requests. When it is null, the buy button still logs its analytics event
     * but requests nothing.
     */
    private BuyCallback buyCallback;

    public BatchBuyDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Must run after setContentView in onCreate, since each lookup here searches the dialog's
     * content view.
     */
    private void initViews() {
        chapterNameView = findViewById(R.id.tv_chapter_name);

        chapterTitleView = findViewById(R.id.fy_buy_chapter_layout_tv_title);
        priceView = findViewById(R.id.fy_buy_chapter_layout_tv_price);
        priceTwoView = findViewById(R.id.fy_buy_chapter_layout_tv_price2);
        balanceView = findViewById(R.id.fy_buy_chapter_layout_tv_balance);

        chargeButtonLayout = findViewById(R.id.fy_buy_batch_layout_btn_charge);
        rechargeTopView = findViewById(R.id.tv_recharge_top);

        buyButton = findViewById(R.id.fy_buy_batch_layout_btn_buy);
        // The top recharge button opens the pay page directly and sends none of the analytics that
        // the lower recharge row sends.
        chargeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
        buyButton.setOnClickListener(this);

        findViewById(R.id.fy_buy_chapter_close_view).setOnClickListener(this);
        autoBuyCheckBox = findViewById(R.id.fy_buy_chapter_layout_cb);
        automaticLayout = findViewById(R.id.ll_automatic);
        chargeLayout = findViewById(R.id.ll_charge);
        rechargeView = findViewById(R.id.tv_recharge);


        //充值
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a first-recharge gift it logs a welfare event and a map of book id, chapter
                // id and source type. Otherwise it logs a plain recharge click.
                if (firstRecharge) {
                    Map<String, String> paramerMap = new HashMap<>();
                    // Missing ids fall back to empty strings, so the analytics map never holds
                    // null for book or chapter.
                    String bookId = book != null && book.getBookId() != null ? book.getBookId() : "";
                    paramerMap.put("bookid", bookId);
                    paramerMap.put("url", "");
                    String id = (directory != null && !TextHelper.isBlank(directory.getChapterId())) ? directory.getChapterId() : "";
                    paramerMap.put("chapter", id);
                    paramerMap.put("type", "audioBookDetail");
                    EventStatistics.onEvent(activity, payType == PurchaseManager.ALBUM_SUBSCRIBE_MODE ?
                            "IF_AUDIO_BOOK_DETAIL_BUY_WELFARE" :
                            "IF_AUDIO_PLAY_DETAIL_BUY_WELFARE");
                    // Both trackers receive the same event name: the book-detail name in
                    // album-subscribe mode and the play-detail name in every other mode.
                    AnalyticsTracker.trackEventWithMap(this,
                            payType != PurchaseManager.ALBUM_SUBSCRIBE_MODE ?
                            "IF_AUDIO_PLAY_DETAIL_BUY_WELFARE" :
                            "IF_AUDIO_BOOK_DETAIL_BUY_WELFARE", paramerMap);
                } else {
                    EventStatistics.onEvent(activity, "IF_CONTENT_BUY_BATCH_RECHANGE_CLICK");
                }
                openRecharge();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Three columns. SpaceItemDecoration is given the same column count of 3 and a gap of 15
        // dp converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        // The adapter starts empty, and bindData fills it through replaceAll.
        adapter = new BuyBatchAdapter(null, activity);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(3, DensityUtils.dpToPx(activity, 15), false));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                // A tap on a grid cell makes that item the selection and rewrites the price texts.
                selectItem(position);
            }
        });

    }

    private void openRecharge() {
        // The pay page opens only when the router supplies a PayService, but
        // ChargeReminderUtils.onChargeConnected is called either way.
        PayService payService = RouterHub.getPayService();
        if (payService != null) {
            payService.showPayPageOptional(activity, true);
        }
        ChargeReminderUtils.onChargeConnected();//弹窗充值按钮点击充值
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public boolean isDialogShowing() {

        return isShowing();
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fy_buy_batch_layout_btn_buy) {
            // The adapter list must be non-empty, filled by bindData, because the selected index
            // is read directly.
            AudioBatchInfo batchInfo = (AudioBatchInfo) adapter.getItems().get(selectedPosition);
            if (batchInfo == null) {
                return;
            }

            String batchId = ((AudioBatchInfo) adapter.getItems().get(selectedPosition)).getBatchId();
            int type = ((AudioBatchInfo) adapter.getItems().get(selectedPosition)).getType();
            // Album-subscribe items send their batch id to onBuyBatch and auto-buy items send a
            // checkbox flag to onBuyChapter. Any other type only logs nothing and returns.
            if (type == PurchaseManager.ALBUM_SUBSCRIBE_MODE) {
                EventStatistics.onEvent(activity, "IF_AUDIOBOOK_BATCHT_BUY__CLICK");
                if (buyCallback != null) {
                    buyCallback.onBuyBatch(batchId);
                }
            } else if (type == PurchaseManager.AUTO_BUY_MODE) {
                EventStatistics.onEvent(activity, "IF_AUDIOBOOK_CHAPTER_BUY__CLICK");
                if (buyCallback != null) {
                    // Records the auto-buy checkbox as 1 when checked and 0 otherwise, and that
                    // value goes to the callback.
                    selectedType = autoBuyCheckBox.isChecked() ? 1 : 0;
                    buyCallback.onBuyChapter(selectedType);
                }
            }

        } else if (v.getId() == R.id.fy_buy_chapter_close_view) {
            // The close view logs its own event, then closeDialog logs a second one and dismisses.
            EventStatistics.onEvent(activity, "IF_BOOKSTORE_CLOSE_BATCH_CLICK");
            closeDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view has to be set before initViews, whose lookups search it.
        setContentView(R.layout.dialog_buy);
        super.initWindow(savedInstanceState);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The listener is stored here and handed to the base dialog.
        this.dismissListener = listener;
        super.setOnDismissListener(listener);
    }

    /**
     * Loads a new book, chapter and batch list. It must be called after onCreate because it writes
     * to views bound there. book and batchListInfo must be non-null since their methods are called
     * directly, while a null directory shows the no-data string as the chapter title.
     */
    public void bindData(int payType, AudioBatchListInfo batchListInfo, BookIBean book, BookDirectoryBean directory,
                         boolean firstRecharge) {
        this.payType = payType;
        this.selectedType = selectedType;
        this.book = book;
        this.chapterId = chapterId;
        // A blank book id is stored as an empty string.
        bookId = TextHelper.isBlank(book.getBookId()) ? "" : book.getBookId();
        this.directory = directory;
        this.batchListInfo = batchListInfo;
        this.firstRecharge = firstRecharge;

        batchListInfo.getAccountInfo();
        chapterTitleView.setText(directory == null || directory.getChapterName() == null ? activity.getString(R.string.string_no_data) : directory.getChapterName());
        // Auto-buy mode gives the grid one title string and every other mode another.
        chapterNameView.setText(payType == PurchaseManager.AUTO_BUY_MODE ? activity.getString(R.string.string_select_progream) : activity.getString(R.string.string_initial_progream));
        // The balance string carries HTML markup, so Html.fromHtml renders it.
        balanceView.setText(Html.fromHtml(batchListInfo.getBalanceStr()));

        // The top recharge button is visible only in album-subscribe mode and the auto-buy row
        // only in auto-buy mode. Both recharge labels switch to the first-charge gift text when
        // firstRecharge is true.
        chargeButtonLayout.setVisibility(payType == PurchaseManager.ALBUM_SUBSCRIBE_MODE ? View.VISIBLE : View.GONE);
        rechargeTopView.setText(firstRecharge ? activity.getString(com.tortemex.android.common.R.string.fy_first_charge_gift) : activity.getString(com.tortemex.android.common.R.string.fy_immediate_recharge));
        automaticLayout.setVisibility(payType == PurchaseManager.AUTO_BUY_MODE ? View.VISIBLE : View.GONE);
        rechargeView.setText(firstRecharge ? activity.getString(com.tortemex.android.common.R.string.fy_first_charge_gift) : activity.getString(com.tortemex.android.common.R.string.fy_immediate_recharge));

        // selectedPosition is reset here, so it starts at the first item of the new list.
        selectedPosition = 0;
        // Only the list and selection index change here; the price texts keep their old values
        // until selectItem or updateAccount runs.
        adapter.replaceAll(batchListInfo.getBatchInfoList());

    }

    /**
     * Makes position the only checked item. It logs the tap, sets isChecked on that item and
     * clears it on all others, redraws the grid, and writes the item's price and gift scrolls.
     * Example: tapping index 2 in a list of four checks only item 2 and shows its price followed
     * by the coin-or-scroll unit.
     */
    public void selectItem(int position) {
        selectedPosition = position;
        AudioBatchInfo itemInfo = (AudioBatchInfo) adapter.getItems().get(position);
        if (itemInfo != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("position", "" + position);
            // Items of type 0 log under one event name and all other types under another. The
            // chosen name is also the key of a position entry in the parameter map.
            hashMap.put(itemInfo.getType() == 0 ?
                              "IF_AUDIOBOOK_SELECT_BUY_NUM_CLICK" :
                              "IF_AUDIOBOOK_SELECT_CLICK", "位置：" + position
            );
            EventStatistics.onEvent(activity, itemInfo.getType() == 0 ?
                                            "IF_AUDIOBOOK_SELECT_BUY_NUM_CLICK" :
                                            "IF_AUDIOBOOK_SELECT_CLICK", hashMap);
        }
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (position == i) {
                ((AudioBatchInfo) adapter.getItems().get(i)).isChecked = true;
            } else {
                ((AudioBatchInfo) adapter.getItems().get(i)).isChecked = false;
            }
        }
        // A full refresh redraws every cell, so the previous selection loses its checked look on
        // screen.
        adapter.notifyDataSetChanged();
        AudioBatchInfo userInfo = (AudioBatchInfo) adapter.getItems().get(position);
        int price = userInfo.getPrice();
        batchListInfo.getAccountInfo().getBalance();
        batchListInfo.getAccountInfo().getScrolls();
        String pay = AppContext.application.getString(R.string.fy_book_coin_or_scroll);
        String gift = AppContext.application.getString(R.string.fy_gift);
        String scroll = AppContext.application.getString(R.string.fy_book_scroll);
        // The price line is the item's integer price followed by the unit string. The second line
        // joins the gift string, the item's scroll count and the scroll unit.
        priceView.setText(price + pay);
        priceTwoView.setText(gift + userInfo.getScrolls() + scroll);
        buyButton.setText(AppContext.application.getString(R.string.fy_click_pay));
    }

    /**
     * 关闭buyDialog
     */
    public void closeDialog() {
        // Logs the close, then dismisses and sets both flags to true.
        EventStatistics.onEvent(activity, "IF_AUDIOBOOK_CLOSE_CLICK");
        dismiss();
        dismissed = true;
        closed = true;
    }


    public void hideBlankView() {
        // INVISIBLE hides the blank button but keeps its space in the layout.
        findViewById(R.id.fy_buy_chapter_layout_btn_blank).setVisibility(View.INVISIBLE);
    }

    /**
     * Copies fresh scrolls, balance and first-recharge state from userInfo into the stored account
     * info, then redraws balance, recharge widgets and the selected item's price the same way
     * bindData and selectItem do.
     */
    public void updateAccount(UserInfo userInfo) {
        // Returns without changes if userInfo is null or either amount is blank.
        if (userInfo == null || TextHelper.isBlank(userInfo.getScrolls()) || TextHelper.isBlank(userInfo.getBalance())) {
            return;
        }
        // Returns without changes if bindData has not yet supplied account info.
        if (batchListInfo == null ||
            batchListInfo != null && batchListInfo.getAccountInfo() == null) {
            return;
        }
        // Only a value of exactly 1 counts as a first recharge.
        firstRecharge = userInfo.getIsFirstRecharge() == 1;
        // Integer.valueOf throws NumberFormatException if the scrolls or balance text is not a
        // whole number.
        batchListInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));
        batchListInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
        AudioBatchInfo itemInfo = (AudioBatchInfo) adapter.getItems().get(selectedPosition);
        int price = itemInfo.getPrice();
        balanceView.setText(Html.fromHtml(batchListInfo.getBalanceStr()));
        chargeButtonLayout.setVisibility(payType == PurchaseManager.ALBUM_SUBSCRIBE_MODE ? View.VISIBLE : View.GONE);
        rechargeTopView.setText(firstRecharge ? activity.getString(com.tortemex.android.common.R.string.fy_first_charge_gift) : activity.getString(com.tortemex.android.common.R.string.fy_immediate_recharge));
        automaticLayout.setVisibility(payType == PurchaseManager.AUTO_BUY_MODE ? View.VISIBLE : View.GONE);
        rechargeView.setText(firstRecharge ? activity.getString(com.tortemex.android.common.R.string.fy_first_charge_gift) : activity.getString(com.tortemex.android.common.R.string.fy_immediate_recharge));
        String pay = AppContext.application.getString(R.string.fy_book_coin_or_scroll);
        String gift = AppContext.application.getString(R.string.fy_gift);
        String scroll = AppContext.application.getString(R.string.fy_book_scroll);
        priceView.setText(price + pay);
        priceTwoView.setText(gift + itemInfo.getScrolls() + scroll);
    }

    /**
     * Builds HTML for the two amounts. Each amount is wrapped in a font tag with one fixed color
     * and followed by a tab and its unit name, with three tabs between the coin part and the
     * scroll part. Example: 30 and 5 give a colored 30, the coin unit, a colored 5 and the scroll
     * unit.
     */
    public String buildCoinScrollText(int bookCoinAmount, int bookScrollAmount) {
        return "<font color='#" + "F34548" + "'>"
               + bookCoinAmount + "</font>\t"
               + AppContext.application.getString(com.tortemex.fread.bookview.R.string.fy_book_coin) + "\t\t\t"
               + "<font color='#" + "F34548" + "'>"
               + bookScrollAmount + "</font>\t"
               + AppContext.application.getString(com.tortemex.fread.bookview.R.string.fy_book_scroll);
    }

    public void setBuyCallback(BuyCallback buyCallback) {
        this.buyCallback = buyCallback;
    }

    /**
     * Implemented by the host to carry out purchases. onBuyChapter gets 1 when auto-buy is checked
     * and 0 otherwise, and onBuyBatch gets the selected batch's id.
     */
    public interface BuyCallback {
        void onBuyChapter(int type);

        void onBuyBatch(String batchId);
    }

}
