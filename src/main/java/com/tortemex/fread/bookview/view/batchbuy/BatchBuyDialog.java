/*
 * A purchase dialog that lets the reader pick one of several chapter batches in a three-column
 * grid, shows its price against the account's coins plus scrolls, and either buys it or sends the
 * user to recharge. bindData fills every view from a BatchListInfo and a DownloadTask; a tap on a
 * grid item runs selectSku, which marks the item and calls updatePrices. updatePrices sets the
 * price texts, the button label and the canBuy flag, and onClick later reads that flag to choose
 * between a BatchBuyRequest and the recharge page. updateBalance is the way back in after
 * recharging: it either ends the flow for a new member or rewrites the stored balance and runs
 * selectSku again. Each click also reports an analytics event chosen by the dialog's source.
 */
package com.tortemex.fread.bookview.view.batchbuy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.view.widget.SpaceItemDecoration;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchInfo;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.model.PayInfo;
import com.tortemex.fread.bookview.netrequest.BatchBuyRequest;
import com.tortemex.fread.bookview.view.dialog.batch.BatchAdapter;
import com.tortemex.fread.bookview.view.download.base.BaseDownloadDialog;
import com.tortemex.fread.bookview.view.download.bean.DownloadTask;
import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.bookview.view.download.helper.PopupController;
import com.tortemex.fread.bookview.view.download.task.DownloadFinishEvent;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.view.indicator.util.DensityUtils;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The dialog handles two kinds of batch info. With TYPE_CHAPTER it opens on the download layout,
 * and the purchase area appears only after a grid item is tapped. With TYPE_PREFERENTIAL it opens
 * with the first item already selected.
 */
public class BatchBuyDialog extends BaseDownloadDialog {

    // 批量信息类型
    public static final int TYPE_CHAPTER = 0;
    public static final int TYPE_PREFERENTIAL = 1;
    // 弹窗来源，决定上报的埋点事件
    public static final int EXIT_FROM_BOOK_DETAIL = 10;
    public static final int EXIT_FROM_READER = 11;
    public static final int EXIT_FROM_DIRECTORY = 12;
    public static final int EXIT_FROM_OTHER = 13;

    private RelativeLayout bottomBtnLayout;
    protected AppCompatActivity activity;
    /**
     * Holds the info given to the last bindData call. The click handlers and updateBalance read
     * it, and updateBalance writes new balance, scroll and membership values into it.
     */
    private BatchListInfo batchInfo;
    private TextView titleText;
    private ImageView closeButton;
    private TextView scrollsText;
    private TextView currentChapterText;
    private RelativeLayout downloadLayout;
    private LinearLayout startChapterLayout;
    private TextView startChapterNameText;
    private TextView priceText;
    private TextView vipPriceText;
    private TextView vipExclusiveText;
    private TextView vipDescText;
    private TextView getScrollsText;
    private TextView balanceText;
    private Button buyButton;
    private ValueAnimator heightAnimator;
    /**
     * updatePrices recomputes it on each selection and onDismissed sets it back to true. While no
     * item has been selected it stays true, so the buy button works on item 0.
     */
    private boolean canBuy = true;//余额足够支付当前选中的批次时才能购买
    private boolean purchased = false;//购买成功
    /**
     * Makes sure the spacing decoration is added to the grid only once, so calling bindData again
     * does not add the gaps twice.
     */
    private boolean gridDecorated = false;
    private BatchAdapter skuAdapter;
    /**
     * Index of the checked item in the adapter's list. The buy click uses it for the batch id, and
     * updateBalance uses it to select the same item again. It starts at 0.
     */
    private int selectedIndex;
    private DismissListener dismissListener;
    private RelativeLayout autoDownloadLayout;
    private CheckBox downloadCheckBox;
    private LinearLayout purchaseRechargeLayout;
    private TextView downloadDescText;
    /**
     * bindData copies this and chapterIndex from the download task. The buy request and every
     * tracked event use them.
     */
    private String bookId;
    private int chapterIndex;

    private LinearLayout firstChargeLayout;
    private LinearLayout firstChargePreferentialLayout;
    private TextView firstChargeBtn;
    private boolean loaded;
    private String bookName;
    private LinearLayout vipDescLayout;

    /**
     * The activity is kept for resources, for routing to the pay pages and for the buy request. It
     * is not taken from the dialog's own context.
     */
    public BatchBuyDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }


    /**
     * The user info carries amounts as text; an empty or bad value counts as 0.
     */
    private static int toInt(String value) {
        try {
            // Trimming first means " 12 " parses to 12. Null, empty or non-numeric text makes
            // parsing throw, the exception is caught and the result is 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The listeners all point to this dialog's onClick, which tells the views apart by id. The
     * bottom layout, not the button inside it, is what reacts to the buy tap.
     */
    private void bindClickListeners() {
        bottomBtnLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        firstChargeLayout.setOnClickListener(this);
        vipDescLayout.setOnClickListener(this);
        firstChargePreferentialLayout.setOnClickListener(this);
    }


    @Override
    public void dismiss() {
        Logger.log();
        super.dismiss();
    }

    private void openRechargePage() {
        // If no pay service is registered, nothing opens and the recharging flag stays as it was.
        PayService payService = RouterHub.getPayService();
        if (payService != null) {
            // The flag is set before the pay page opens, so that isRecharging already reports true
            // when control returns to the owner.
            recharging = true;
            payService.showPayPageOptional(activity, true);
        }
    }

    /** Set once the recharge page was opened from here: the owner reloads the balance on return. */
    private boolean recharging;

    public boolean isRecharging() {
        return recharging;
    }

    public void bindData(BatchListInfo costInfo, DownloadTask downloadTask) {
        // show() is called first because onCreate, which sets the content layout, runs on the
        // first show. Until then none of the findViewById lookups below would find their views.
        showDialog();
        this.downloadTask = downloadTask;
        this.batchInfo = costInfo;
        titleText = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);
        currentChapterText = findViewById(R.id.tv_download_current_chapter);
        downloadLayout = findViewById(R.id.rl_dowload);
        downloadDescText = findViewById(R.id.tv_download_desc);
        startChapterLayout = findViewById(R.id.ll_start_chapter_name);
        startChapterNameText = findViewById(R.id.tv_start_chapter_name);
        priceText = findViewById(R.id.tv_price);
        vipPriceText = findViewById(R.id.tv_vip_price);
        vipExclusiveText = findViewById(R.id.tv_vip_exclusive);
        getScrollsText = findViewById(R.id.tv_get_scrolls);
        balanceText = findViewById(R.id.tv_balance);
        scrollsText = findViewById(R.id.tv_scrolls);
        firstChargeLayout = findViewById(R.id.ll_first_charge);
        autoDownloadLayout = findViewById(R.id.rl_automatic_download);
        downloadCheckBox = findViewById(R.id.cb_download);
        firstChargePreferentialLayout = findViewById(R.id.ll_first_charge_preferential);
        purchaseRechargeLayout = findViewById(R.id.ll_purchase_recharge);
        firstChargeBtn = findViewById(R.id.tv_first_charge_btn);
        vipDescText = findViewById(R.id.tv_vip_desc);
        vipDescLayout = findViewById(R.id.ll_vip_desc);
        buyButton = findViewById(R.id.fy_buy_batch_layout_btn_buy);
        bottomBtnLayout = findViewById(R.id.rl_bottom_btn);
        this.batchInfo = costInfo;
        bookId = this.downloadTask.getBookId();
        chapterIndex = this.downloadTask.getChapterIndex();
        Spanned txt = Html.fromHtml(costInfo.getBalanceStr());
        Logger.log("htmlText:" + txt);
        Logger.log("txt:" + txt.toString().replaceAll("余额", "\n"));

        // Balance and scrolls are shown as the number followed by a unit string. If there is no
        // account info the texts keep their layout defaults.
        if (costInfo != null && costInfo.getAccountInfo() != null) {
            balanceText.setText(costInfo.getAccountInfo().getBalance() + AppContext.application.getString(R.string.fy_book_coin));
            scrollsText.setText(costInfo.getAccountInfo().getScrolls() + AppContext.application.getString(R.string.fy_book_scroll));
        }
        RecyclerView skuRecyclerView = findViewById(R.id.recycler_view);
        // Three columns. The spacing decoration below is built with the same count, 3, and a 15 dp
        // gap.
        skuRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        skuAdapter = new BatchAdapter(costInfo.getBatchInfoList(), activity);
        skuRecyclerView.setAdapter(skuAdapter);
        if (!gridDecorated) {
            skuRecyclerView.addItemDecoration(new SpaceItemDecoration(3, DensityUtils.dip2px(activity, 15), false));
            gridDecorated = true;
        }


        // The item listener reads the batchInfo field rather than the captured costInfo, so
        // selections after a later update use the latest data.
        skuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                trackClick(costInfo, "IF_READER_BATCH_BUY_SUK", "IF_READER_DOWN_POPUP_SKU", "IF_BOOK_DETAIL_DOWN_POPUP_SKU", "IF_DIRECTORY_DOWN_POPUP_SKU");

                BatchBuyDialog.this.selectSku(BatchBuyDialog.this.batchInfo, position);
            }
        });
        bindClickListeners();
        if (costInfo != null && costInfo.getPayInfo() != null) {
            // If the pay info has no chapter name, the no-data string is shown instead.
            startChapterNameText.setText(!TextHelper.isEmptyString(costInfo.getPayInfo().getChapterName()) ? costInfo.getPayInfo().getChapterName() : activity.getString(R.string.string_no_data));

        }

        // The type then sets the rest of the layout. TYPE_CHAPTER shows the download row and its
        // description and hides the purchase/recharge area and the start chapter row.
        // TYPE_PREFERENTIAL does the opposite and also shows the auto-download checkbox row.
        updateTitle(costInfo);

        updateDownloadViews(costInfo);

        updateStartChapterViews(costInfo);

        updateVipPrice(costInfo);

        updateVipDesc(costInfo);

        updateDownloadVisibility(costInfo);


        // Only the preferential type selects an item right away, item 0, so its prices and button
        // label are ready when the dialog appears. This needs at least one item in the batch list,
        // because selectSku reads the item at that position.
        if (costInfo != null && costInfo.getType() == TYPE_PREFERENTIAL) {
            selectSku(costInfo, 0);
        }
        super.showDialog();


    }

    private void updateStartChapterViews(BatchListInfo batchListInfo) {
        if (purchaseRechargeLayout != null) {
            // Both rows show only for TYPE_PREFERENTIAL, but selectSku later makes the
            // purchase/recharge area visible for either type.
            purchaseRechargeLayout.setVisibility(batchListInfo.getType() == TYPE_CHAPTER ? View.GONE : View.VISIBLE);
        }
        if (startChapterLayout != null) {
            startChapterLayout.setVisibility(batchListInfo.getType() == TYPE_CHAPTER ? View.GONE : View.VISIBLE);
        }
    }

    private void updateDownloadViews(BatchListInfo costInfo) {
        if (downloadLayout != null) {
            downloadLayout.setVisibility(costInfo.getType() == TYPE_CHAPTER ? View.VISIBLE : View.GONE);
        }
        if (downloadDescText != null) {
            downloadDescText.setVisibility(costInfo.getType() == TYPE_CHAPTER ? View.VISIBLE : View.GONE);
        }
    }

    private void updateTitle(BatchListInfo batchListInfo) {
        if (batchListInfo != null) {
            // If there is no info, the chapter download title is used, the same as for
            // TYPE_CHAPTER.
            titleText.setText(batchListInfo.getType() == TYPE_CHAPTER ? activity.getString(R.string.fy_chanpter_download) : activity.getString(R.string.fy_preferential_reading));
        } else {
            titleText.setText(activity.getString(R.string.fy_chanpter_download));
        }
    }

    private void updateVipDesc(BatchListInfo batchListInfo) {
        if (batchListInfo != null && batchListInfo.getPayInfo() != null) {
            PayInfo payInfo = batchListInfo.getPayInfo();
            // Members get INVISIBLE, not GONE, so the row keeps its space and the layout below it
            // does not move. The text falls back to the no-data string when the server sends no
            // description.
            vipDescLayout.setVisibility(payInfo.getIsMonthly() ? View.INVISIBLE : View.VISIBLE);
            vipDescText.setText(TextHelper.isEmptyString(payInfo.getMonthlyDes()) ? activity.getString(R.string.string_no_data) : payInfo.getMonthlyDes());
        }
    }

    private void updateVipPrice(BatchListInfo batchListInfo) {
        if (batchListInfo != null && batchListInfo.getPayInfo() != null) {
            // For members the regular price, which updatePrices writes into vipPriceText, is shown
            // struck through next to the member price in priceText. For non-members the strike
            // flags are cleared, because the paint is reused after membership changes.
            if (batchListInfo.getPayInfo().getIsMonthly()) {
                vipPriceText.setVisibility(View.VISIBLE);
                vipExclusiveText.setVisibility(View.VISIBLE);
                // 删除线 + 抗锯齿
                vipPriceText.getPaint().setFlags(17);
            } else {
                vipPriceText.setVisibility(View.GONE);
                vipExclusiveText.setVisibility(View.GONE);
                vipPriceText.getPaint().setFlags(0);
            }
        }
    }


    /**
     * Tells the listener and lets the next purchase attempt start with canBuy true. It does not
     * call dismiss(), and the boolean returned by onDismiss is ignored.
     */
    public void onDismissed() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        canBuy = true;
    }

    public View getRootView() {
        return findViewById(R.id.rootview);
    }

    public boolean isDialogShowing() {

        return isShowing();
    }


    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void updateDownloadVisibility(BatchListInfo info) {

        // INVISIBLE, not GONE, keeps the row's height for the chapter type so the layout below
        // stays in place.
        if (info != null && info.getType() == TYPE_PREFERENTIAL) {
            autoDownloadLayout.setVisibility(View.VISIBLE);
        } else {
            autoDownloadLayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * b says whether the selected batch is affordable. The first-charge badge on the button shows
     * only for a first-recharge account that cannot afford the batch, which is the opposite case
     * to updateFirstChargeViews.
     */
    private void updateFirstChargeButton(BatchListInfo info, boolean b) {
        if (info != null && info.getPayInfo() != null && info.getPayInfo().getIsFirstRecharge() && !b) {
            firstChargeBtn.setVisibility(View.VISIBLE);
        } else {
            firstChargeBtn.setVisibility(View.GONE);
        }
    }


    private void updateFirstChargeViews(BatchListInfo costInfo, boolean canBuy) {
        // The first-charge banners show only when the account can afford the batch and is still
        // eligible for a first recharge. The banner variant depends on the type.
        if (costInfo != null && costInfo.getPayInfo() != null && costInfo.getPayInfo().getIsFirstRecharge() && canBuy) {
            firstChargePreferentialLayout.setVisibility(costInfo.getType() == TYPE_PREFERENTIAL ? View.VISIBLE : View.GONE);
            firstChargeLayout.setVisibility(costInfo.getType() == TYPE_CHAPTER ? View.VISIBLE : View.GONE);
        } else {
            firstChargeLayout.setVisibility(View.GONE);
            firstChargePreferentialLayout.setVisibility(View.GONE);
        }
    }

    private SpannableString highlightNumber(String string) {
        SpannableString spannableString = new SpannableString(string);
// 定义正则表达式，匹配数字
        String regex = "\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);

// 取第一个匹配到的数字，并设置样式
        if (matcher.find()) {
            String number = matcher.group();
            int start = string.indexOf(number);
            int end = start + number.length();

            // 放大字体
            int sizeInPixels = (int) activity.getResources().getDimension(R.dimen.book_but_batch_big_font_size);
            spannableString.setSpan(new AbsoluteSizeSpan(sizeInPixels), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置加粗
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, not in the constructor, which is why bindData shows the dialog
        // before looking up its views.
        setContentLayout(R.layout.fy_buy_batch_layout);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * onPurchased is called after a successful buy, again on close if a buy has succeeded, and
     * when updateBalance finds the user has become a member. onSkip is called only from that
     * member path, and only when the dialog came from the reader. onDismiss is called from
     * onDismissed, and its result is ignored.
     */
    public interface DismissListener {

        void onSkip();

        void onPurchased();

        boolean onDismiss();
    }

    @Override
    public void showDialog() {
        show();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_bottom_btn) {
            // The flag comes from the last updatePrices call. If nothing has been selected yet it
            // is still true, and the request goes out for item 0.
            if (canBuy) {
                // The event name depends on the source and, for the first two sources, on whether
                // auto-download is checked.
                trackClick(batchInfo, downloadCheckBox.isChecked() ? "IF_READER_BATCH_BUY_DOWN" : "IF_READER_BATCH_BUY_PAY",
                        downloadCheckBox.isChecked() ? "IF_READER_ALL_BUY_DOWN" : "IF_READER_DOWN_POPUP_PAY",
                        "IF_BOOK_DETAIL_DOWN_POPUP_PAY",
                        "IF_DIRECTORY_DOWN_POPUP_WELFARE");
                // The batch id comes from the currently checked grid item. The request also sends
                // the book and the chapter index taken from the download task.
                String batchId = batchInfo.getBatchInfoList().get(selectedIndex).getBatchId();
                BatchBuyRequest batchBuyRequest = new BatchBuyRequest(bookId, batchId, chapterIndex, activity, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // markPurchased runs first, then one of two follow-ups. The chapter type,
                        // or the preferential type with auto-download checked, opens the download
                        // popup. Otherwise the directory is loaded again and DownloadFinishEvent
                        // is posted only after it loads; a load error posts nothing.
                        if (batchInfo != null && downloadTask != null) {
                            downloadTask.markPurchased(chapterIndex);
                            if ((batchInfo.getType() == TYPE_PREFERENTIAL && downloadCheckBox.isChecked()) || batchInfo.getType() == TYPE_CHAPTER) {

                                Logger.log("buy finish need download");
                                PopupController.getInstance().show(activity, downloadTask);
                            } else {
                                Logger.log("buy finish no need download");
                                DirectoryLoader.getInstance().requestDirectory(activity, bookId, false, new DirectoryLoader.DirectoryCallback() {
                                    @Override
                                    public void onError(String errorMsg) {
                                    }

                                    @Override
                                    public void onDirectoryLoaded(BookDirectoryList directoryList) {
                                        EventBus.getDefault().post(new DownloadFinishEvent());
                                    }
                                });
                            }
                        }
                        Logger.log("FYBuyBatchChapterRequest", "FYBuyBatchChapterRequest success");
                        // Setting the flag here makes a later close also report onPurchased to the
                        // listener.
                        purchased = true;
                        EventStatistics.onEvent(activity, "IF_CONTENT_BUY_BATCH_SUC_CLICK");

                        CommonUtils.showToast(AppContext.application.getString(R.string.fy_purchase_success), false);

                        if (dismissListener != null && purchased) {
                            dismissListener.onPurchased();
                        }

                    }

                    @Override
                    public void onMessage(String message) {
                        // The message from the failed request is added after the localized failure
                        // text.
                        CommonUtils.showToast(AppContext.application.getString(R.string.fy_purchase_faild) + message, false);
                    }
                });
            } else {
                // The account cannot afford the batch, so the button acts as a recharge link. The
                // two branches differ only in which event they report, depending on whether a
                // first recharge is still available.
                if (batchInfo != null && batchInfo.getPayInfo() != null && batchInfo.getPayInfo().getIsFirstRecharge()) {
                    trackClick(batchInfo, "IF_READER_BATCH_BUY_WELFARE_BTN",
                            "IF_READER_DOWN_POPUP_WELFARE_BTN",
                            "IF_BOOK_DETAIL_DOWN_POPUP_WELFARE_BTN",
                            "IF_DIRECTORY_DOWN_POPUP_WELFARE_BTN");
                } else {

                    trackClick(batchInfo, "IF_READER_BATCH_BUY_RECHARGE",
                            "IF_READER_DOWN_RECHARGE",
                            "IF_BOOK_DETAIL_DOWN_RECHARGE",
                            "IF_DIRECTORY_DOWN_RECHARGE");

                }
                openRechargePage();
            }

        } else if (view.getId() == R.id.iv_close) {
            // Closing reports the purchase once more if one succeeded, then runs onDismissed.
            trackClick(batchInfo, "IF_READER_BATCH_BUY_CLOSE",
                    "IF_READER_DOWN_CLOSE",
                    "IF_BOOK_DETAIL_DOWN_CLOSE",
                    "IF_DIRECTORY_DOWN_CLOSE");
            if (dismissListener != null) {
                if (purchased) {
                    dismissListener.onPurchased();
                }

            }

            onDismissed();
        } else if (view.getId() == R.id.ll_first_charge || view.getId() == R.id.ll_first_charge_preferential) {
            // Both first-charge banners lead to the same recharge page.
            trackClick(batchInfo, "IF_READER_BATCH_BUY_WELFARE",
                    "IF_READER_DOWN_POPUP_WELFARE",
                    "IF_BOOK_DETAIL_DOWN_POPUP_WELFARE",
                    "IF_DIRECTORY_DOWN_POPUP_WELFARE");
            openRechargePage();

        } else if (view.getId() == R.id.ll_vip_desc) {
            // The coin center opens whenever a pay service exists. The event is the member-free
            // one only when the description text, trimmed, is exactly the literal compared below;
            // any other text reports the discount event.
            PayService payService = RouterHub.getPayService();
            if (payService != null)
                payService.openCoinCenter(activity);
            if (vipDescText.getText().toString().trim().equals("免费")) {

                trackClick(batchInfo, "IF_READER_BATCH_BUY_MEMBER_FREE",
                        "IF_READER_DOWN_POPUP_MEMBER_FREE",
                        "IF_BOOK_DETAIL_DOWN_POPUP_MEMBER_FREE",
                        "IF_DIRECTORY_DOWN_POPUP_MEMBER_FREE");
            } else {

                trackClick(batchInfo, "IF_READER_BATCH_BUY_MEMBER_DISCOUNT",
                        "IF_READER_DOWN_POPUP_MEMBER_DISCOUNT",
                        "IF_BOOK_DETAIL_DOWN_POPUP_MEMBER_DISCOUNT",
                        "IF_DIRECTORY_DOWN_POPUP_MEMBER_DISCOUNT");
            }

        }
    }

    /**
     * This is called with fresh user info, presumably after the recharge page closes. Nothing
     * happens unless the dialog has been bound with account info.
     */
    public void updateBalance(UserInfo userInfo, boolean goDownload) {

        if (batchInfo != null && batchInfo.getAccountInfo() != null && userInfo != null) {
            // If the user is now a member and the caller wants to go on to the download, the
            // purchase is treated as done. The directory is loaded again when a book id is known,
            // onSkip is sent for reader launches only, and onPurchased is always sent to a set
            // listener.
            if (userInfo.isMonthly().equals("1") && goDownload) {
                if (!TextHelper.isEmptyString(bookId)) {
                    DirectoryLoader.getInstance().requestDirectory(activity, bookId, false, null);
                }
                if (batchInfo.getExit_type() == EXIT_FROM_READER) {
                    if (dismissListener != null) {
                        dismissListener.onSkip();
                    }
                }
                if (dismissListener != null) {
                    dismissListener.onPurchased();
                }

            } else {
                // Otherwise the new amounts are written into the stored account info first,
                // because updatePrices reads the balance from there. Text that cannot be parsed
                // counts as 0.
                batchInfo.getAccountInfo().setBalance(toInt(userInfo.getBalance()));
                batchInfo.getAccountInfo().setScrolls(toInt(userInfo.getScrolls()));
                balanceText.setText(batchInfo.getAccountInfo().getBalance() + AppContext.application.getString(R.string.fy_book_coin));
                scrollsText.setText(batchInfo.getAccountInfo().getScrolls() + AppContext.application.getString(R.string.fy_book_scroll));

                // Membership and first-recharge status change only when the monthly value is
                // non-empty. A first-recharge value of 1 means eligible, and any other number
                // means not eligible.
                if (batchInfo.getPayInfo() != null && !TextHelper.isEmptyString(userInfo.isMonthly())) {
                    batchInfo.getPayInfo().setIsMonthly(userInfo.isMonthly().equals("1"));
                    batchInfo.getPayInfo().setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1);
                    // 会员状态变化后刷新会员价格和说明
                    if (!TextHelper.isEmptyString(userInfo.isMonthly())) {
                        updateVipPrice(batchInfo);
                        updateVipDesc(batchInfo);
                    }
                }
                // Selecting the same item again recomputes affordability with the new balance. For
                // example, after a recharge from 20 to 120 coins, a 100-coin batch turns the
                // button from recharge into pay now.
                selectSku(batchInfo, selectedIndex);
            }
        }
    }


    private void selectSku(BatchListInfo costInfo, int position) {
        // The first selection in a TYPE_CHAPTER dialog swaps the download row for the
        // purchase/recharge area. Later selections find it already visible and skip this step.
        if (purchaseRechargeLayout != null && purchaseRechargeLayout.getVisibility() != View.VISIBLE) {
            purchaseRechargeLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
        }
        selectedIndex = position;
        // Exactly one item ends up checked. position must be a valid index, because the item at
        // that position is read below.
        for (int i = 0; i < skuAdapter.getItems().size(); i++) {
            skuAdapter.getItems().get(i).isChecked = (position == i);
        }
        skuAdapter.notifyDataSetChanged();
        updatePrices(costInfo, skuAdapter.getItems().get(position));

    }

    private void updatePrices(BatchListInfo costInfo, BatchInfo selectedItem) {
        if (selectedItem == null) {
            return;
        }
        // The affordability check uses coins and scrolls together. For example, with a price of
        // 100, a member price of 80, 50 coins and 30 scrolls: a non-member needs 100 > 80, so
        // canBuy becomes false and the button reads as a recharge. A member needs 80, and 80 > 80
        // is false, so canBuy stays true.
        int price = selectedItem.getPrice();
        int memberPrice = selectedItem.getMonthlyChapterPrice();

        int balance = batchInfo.getAccountInfo().getBalance();
        int scrolls = batchInfo.getAccountInfo().getScrolls();
        // vipPriceText always shows the regular price. priceText shows the member price only when
        // the pay info marks the user as a member.
        vipPriceText.setText(price + AppContext.application.getString(R.string.fy_book_coin_or_scroll));
        getScrollsText.setText(selectedItem.getScrolls() + AppContext.application.getString(R.string.fy_book_scroll));
        priceText.setText(((costInfo != null && costInfo.getPayInfo() != null && costInfo.getPayInfo().getIsMonthly()) ? memberPrice : price) + AppContext.application.getString(R.string.fy_book_coin_or_scroll));
        int currentBatchPrice = costInfo != null && costInfo.getPayInfo() != null && costInfo.getPayInfo().getIsMonthly() ? selectedItem.getMonthlyChapterPrice() : selectedItem.getPrice();
        if (currentBatchPrice > (balance + scrolls)) {
            // 不能购买
            buyButton.setText((costInfo.getPayInfo() != null && costInfo.getPayInfo().getIsFirstRecharge()) ? AppContext.application.getString(R.string.fy_not_enough_first_recharge) : AppContext.application.getString(R.string.fy_not_enough_not_first_recharge));
            canBuy = false;
        } else {
            canBuy = true;
            buyButton.setText(AppContext.application.getString(R.string.fy_string_pay_now));

        }
        // Both updates receive "affordable", the negation of the check above, so a batch whose
        // price exactly equals coins plus scrolls counts as affordable.
        updateFirstChargeViews(costInfo, (balance + scrolls) >= currentBatchPrice);
        updateFirstChargeButton(costInfo, (balance + scrolls) >= currentBatchPrice);
    }

    private void animateOpen(BatchListInfo batchListInfo, View target) {
        int height = (batchListInfo != null && batchListInfo.getPayInfo() != null && batchListInfo.getPayInfo().getIsMonthly() ? activity.getResources().getDimensionPixelSize(R.dimen.ds170) : activity.getResources().getDimensionPixelSize(R.dimen.ds195));
        ValueAnimator animator = createOpenAnimator(target, 0, height);
        animator.setDuration(300);
        target.setVisibility(View.VISIBLE);
        animator.start();
    }

    private void animateShowPurchase(BatchListInfo batchListInfo, View target) {
        int height;
        if (batchListInfo != null && batchListInfo.getPayInfo() != null && batchListInfo.getPayInfo().getIsMonthly()) {
            height = activity.getResources().getDimensionPixelSize(R.dimen.ds150);
        } else {
            height = activity.getResources().getDimensionPixelSize(R.dimen.ds195);
        }


        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        anim.setDuration(400);

        purchaseRechargeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseRechargeLayout.setVisibility(View.VISIBLE);
                purchaseRechargeLayout.startAnimation(anim);
            }
        }, 500);
    }

    private ValueAnimator createOpenAnimator(final View target, final int startHeight, final int finalHeight) {
        heightAnimator = ValueAnimator.ofInt(startHeight, finalHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = value;
                target.setLayoutParams(layoutParams);
                if (downloadLayout != null && downloadLayout.getVisibility() == View.VISIBLE) {
                    downloadLayout.setVisibility(View.GONE);
                }
            }
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (heightAnimator != null) {
                    heightAnimator.cancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return heightAnimator;
    }

    private void animateClose(View target) {
        ValueAnimator animator = createCloseAnimator(target, activity.getResources().getDimensionPixelSize(R.dimen.ds55), 0);
        Logger.debug("------animateClose", "" + activity.getResources().getDimensionPixelSize(R.dimen.ds55));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private ValueAnimator createCloseAnimator(final View target, final int startHeight, final int finalHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, finalHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = value;
                target.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animator != null) {
                    animator.cancel();
                }
                Logger.debug("------createCloseAnimator", "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animator;
    }


    private void trackClick(BatchListInfo batchListInfo, String source_book_buy_bntclk, String source_book_cache_bntclk, String source_book_bntclk, String source_cache_bntclk) {
        String trackEvent;
        // The four event names are given in the order other, reader, book detail, directory, and
        // the first one matching the source is used. An unknown source reports an empty event
        // name.
        if (batchListInfo.getExit_type() == EXIT_FROM_OTHER) {
            trackEvent = source_book_buy_bntclk;
        } else if (batchListInfo.getExit_type() == EXIT_FROM_READER) {
            trackEvent = source_book_cache_bntclk;
        } else if (batchListInfo.getExit_type() == EXIT_FROM_BOOK_DETAIL) {
            trackEvent = source_book_bntclk;
        } else if (batchListInfo.getExit_type() == EXIT_FROM_DIRECTORY) {
            trackEvent = source_cache_bntclk;
        } else {
            trackEvent = "";
        }
        EventStatistics.onEvent(activity, trackEvent);
        // The extra map is the same for every event: the book id (or empty), an empty url, the
        // chapter index, and the fixed type "bookDetail" whatever the source.
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put("bookid", "" + (!TextUtils.isEmpty(bookId) ? bookId : ""));
        extraMap.put("url", "");
        extraMap.put("chapter", chapterIndex);
        extraMap.put("type", "bookDetail");
        AnalyticsTracker.trackEventWithMap(activity, trackEvent, extraMap);
    }
}
