/*
 * Shows a bottom-sheet dialog for buying a single chapter, and decides between paying and
 * recharging from the account held in a BookInfo. bindBook is the entry point: it stores the
 * BookInfo, shows the dialog, looks up the view fields and renders balance, VIP pricing, price and
 * monthly description through the private update helpers. Those helpers and onUserInfoUpdated read
 * the view fields set in bindBook, so bindBook has to run first. Actual purchases are handed to
 * the BuyChapterListener, recharges to the router's PayService, and every user action is reported
 * through reportEvent.
 */
package com.tortemex.fread.bookview.view.batchbuy;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.buy.view.BuyChapterListener;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.TextHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The view fields and bookInfo are filled by bindBook and shared by the click handlers and update
 * helpers.
 */
public class BuyChapterDialog extends BaseDialog implements View.OnClickListener {

    protected AppCompatActivity activity;
    private BuyChapterListener buyPresenter;
    private TextView tvTitle;
    private ImageView ivClose;
    private TextView tv_balance;
    private TextView tv_scroll;
    private LinearLayout ll_first_charge_preferential;
    private Button btn_buy;
    private TextView tv_first_charge_btn;
    private BookInfo bookInfo;
    private LinearLayout ll_vip_desc;
    private TextView tv_vip_desc;

    public BuyChapterDialog(AppCompatActivity activity, BuyChapterListener buyPresenter) {
        super(activity, R.style.bottom_dialog_theme);
        this.activity = activity;
        this.buyPresenter = buyPresenter;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBackgroundTransparent() {
        // Clears the background of the layout's root container so whatever lies behind the dialog
        // shows through.
        View tempV = findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_parent);
        tempV.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Removes the decor padding and makes the window full width and content height, anchored to
     * the bottom, so the dialog sits flush along the bottom edge of the screen.
     */
    protected void configureWindow() {
        Window mWindow = getWindow();
        if (mWindow != null) {
            if (mWindow.getDecorView() != null) {
                mWindow.getDecorView().setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
            mWindow.setGravity(Gravity.BOTTOM);
        }
    }

    public boolean isDisplayed(){
        return isShowing();
    }

    public boolean isDialogShowing(){
        return isShowing();
    }

    public void setBuyViewBackground(){
        View tempV = findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_parent);
        tempV.setBackgroundColor(getContext().getResources().getColor(com.tortemex.android.common.R.color.buy_view_bg_color));
    }

    @Override
    public void onClick(View view) {
        // Shared handler for views registered with this class; each branch reports its own event
        // before acting.
        if(view.getId() == R.id.iv_close){
            // Closing only happens if the dialog is still visible, so no close event is reported
            // for a dialog that is already hidden.
            if (isDialogShowing()) {
                reportEvent("IF_READER_ALONE_BUY_CLOSE");
                closeDialog();
            }
        }else if(view.getId() == R.id.ll_first_charge_preferential){
            reportEvent("IF_READER_ALONE_BUY_WELFARE");
            openRecharge();
        }else if(view.getId() == R.id.ll_vip_desc){
            // Opening the coin center is skipped silently when no PayService is registered with
            // the router.
            PayService payService = RouterHub.getPayService();
            if (payService != null) {
                payService.openCoinCenter(activity);
            }
            String vipDesc =  tv_vip_desc.getText().toString().trim();
            // The reported event depends on whether the monthly description text equals the
            // literal shown, so the event follows the text the user actually saw.
            if(vipDesc.equals("免费")){
                reportEvent("IF_READER_ALONE_BUY_MEMBER_FREE");
            }else{
                reportEvent("IF_READER_ALONE_BUY_MEMBER_DISCOUNT");
            }

        }
    }

    /**
     * 创建主视图
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_buy_chapter_layout);
        setCanceledOnTouchOutside(true);
        // configureWindow runs after the content view is set, so the bottom-sheet window
        // attributes apply to the inflated layout.
        super.initBase(savedInstanceState);
        configureWindow();
    }
    private void showBalance(BookInfo bookInfo){
        // Does nothing when the book or its account is missing, so the balance views keep their
        // previous text.
        if (bookInfo != null && bookInfo.getAccountInfo() != null) {
            int coins = bookInfo.getAccountInfo().getBalance();  //金币
            int scrolls = bookInfo.getAccountInfo().getScrolls();  //书券
            tv_balance.setText(String.valueOf(coins) + AppContext.application.getString(R.string.fy_book_coin));
            tv_scroll.setText(String.valueOf(scrolls) + AppContext.application.getString(R.string.fy_book_scroll));
        }
    }
    private void updateVipViews(BookInfo bookInfo){
        if(bookInfo!=null){
            // Monthly readers see the struck-through full price and the exclusive label next to
            // the discounted price, while others see neither.
            if(bookInfo.getIsMonthly()){
                vipPriceText.setVisibility(View.VISIBLE);
                vipExclTextEN.setVisibility(View.VISIBLE);
                vipPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            }else{
                vipPriceText.setVisibility(View.GONE);
                vipExclTextEN.setVisibility(View.GONE);
                // Clearing the flags removes the strike-through when a view is reused after the
                // monthly status changes.
                vipPriceText.getPaint().setFlags(0);
            }

        }
    }
private TextView priceText, vipPriceText, vipExclTextEN;
    public void bindBook(final BookInfo bookInfo){
        this.bookInfo = bookInfo;
        EventStatistics.onEvent(activity,"IF_BOOK_SHOW_BUY_CHAPTER_CLICK");
        show();
        final int price = bookInfo.getChapterPrice();  //单章购买价格
        int coins = bookInfo.getAccountInfo().getBalance();  //金币
        int scrolls = bookInfo.getAccountInfo().getScrolls();  //书券
        TextView tvTitle = (TextView) findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_tv_title);
        // Spaces are stripped from the chapter name before it is shown as the title.
        tvTitle.setText(bookInfo.getChapterName().replace(" ", ""));
        priceText = findViewById(com.tortemex.android.common.R.id.tv_price);
        vipPriceText = findViewById(com.tortemex.android.common.R.id.tv_vip_price);
        vipExclTextEN = findViewById(com.tortemex.android.common.R.id.tv_vip_exclusive);
        tv_balance = findViewById(com.tortemex.android.common.R.id.tv_balance);
        tv_scroll = findViewById(com.tortemex.android.common.R.id.tv_scrolls);
        final CheckBox autoSubscribeBox = findViewById(R.id.cb_downloadOrSuscrible);
        TextView autoSubTitle = (TextView) findViewById(R.id.tv_check_desc);
        autoSubTitle.setText(R.string.fy_automatic_suscrible);
        ll_first_charge_preferential = findViewById(com.tortemex.android.common.R.id.ll_first_charge_preferential);
        ll_first_charge_preferential.setOnClickListener(this);
        tv_first_charge_btn = findViewById(com.tortemex.android.common.R.id.tv_first_charge_btn);
        final View buyMoreBtn = findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_btn_buy_batch);
        final View chargeBtn = findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_btn_charge);
        btn_buy = (Button) findViewById(R.id.fy_buy_chapter_layout_btn_buy);
        ll_vip_desc = findViewById(com.tortemex.android.common.R.id.ll_vip_desc);
        ll_vip_desc.setOnClickListener(this);
        tv_vip_desc = (TextView) findViewById(R.id.tv_vip_desc);
        showBalance(bookInfo);
        updateVipViews(bookInfo);
        updatePriceInfo(bookInfo);
        // Order matters only in that updatePriceInfo needs btn_buy, priceText and vipPriceText,
        // all assigned above.
        updateMonthlyDesc(bookInfo);
        //点击单章购买
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bookInfo!=null) {
                    int tempVip = bookInfo.getChapterPrice();
                    int monthlyPrice = bookInfo.getMonthlyChapterPrice();
                    // The effective price is the monthly chapter price for monthly readers and the
                    // normal chapter price otherwise, the same rule updatePriceInfo uses for the
                    // label.
                    if(bookInfo!=null&& bookInfo.getIsMonthly()){
                        tempVip = monthlyPrice;
                    }
                    // Coins and scrolls are pooled. For example, with price 10, balance 5 and
                    // scrolls 3, the total of 8 is short, so the recharge page opens instead of
                    // buying.
                    if(tempVip>(bookInfo.getAccountInfo().getBalance()+bookInfo.getAccountInfo().getScrolls())){
                        openRecharge();
                        if(bookInfo!=null&& bookInfo.getIsFirstRecharge()){
                            reportEvent("IF_READER_ALONE_BUY_WELFARE_BTN");
                        }else{
                            reportEvent("IF_READER_ALONE_BUY_RECHARGE");
                        }

                    }else{
                        reportEvent("IF_READER_ALONE_BUY_PAY");
                        // The purchase itself is delegated to the presenter with the chapter
                        // number, chapter id and whether auto-subscribe is checked.
                        buyPresenter.onBuyChapter(bookInfo.getChapterNum(), bookInfo.getChapterId(), autoSubscribeBox.isChecked());
                    }

                }

            }
        });
        //点击批量购买按钮
        buyMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventStatistics.onEvent(activity,"IF_BOOKSTORE_BATCH_CLICK");
                // Batch buying starts from the current chapter id and is entirely the presenter's
                // job.
                buyPresenter.onBuyBatch(bookInfo.getChapterId());
            }
        });
        View closeBtn = findViewById(com.tortemex.android.common.R.id.iv_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventStatistics.onEvent(activity,"IF_BOOKSTORE_CLOSE_CHAPTER_CLICK");
                closeDialog();
            }
        });
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.tvTitle.setText(activity.getString(R.string.fy_buy_one_chapter));
        ivClose = (ImageView)findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

    }
    public void closeDialog(){
        // Unregisters from the default EventBus before dismissing. Every close path in this class
        // goes through here.
        EventBus.getDefault().unregister(this);
        dismiss();

    }

    private void updatePriceInfo(BookInfo bookInfo){
        if(bookInfo==null){
            return;
        }
        int price = 0;
        int priceVip = 0;
        price = bookInfo.getChapterPrice();
        priceVip = bookInfo.getMonthlyChapterPrice();
        int coins = bookInfo.getAccountInfo().getBalance();  //金币
        int scrolls = bookInfo.getAccountInfo().getScrolls();  //书券
        // The crossed-out VIP text is set from the normal chapter price before price may be
        // replaced by the monthly price below. For example, with chapter price 20 and monthly
        // price 10, it shows 20 struck through and priceText shows 10.
        vipPriceText.setText(price + AppContext.application.getString(R.string.fy_book_coin_or_scroll));
        if(bookInfo!=null&&bookInfo.getIsMonthly()){
            price = priceVip;
        }
        priceText.setText(price + AppContext.application.getString(R.string.fy_book_coin_or_scroll));
        // When coins plus scrolls fall short, the buy button reads as a recharge prompt, with a
        // different string for accounts that have not recharged before.
        if(price>coins+scrolls){
            String btnStr = AppContext.application.getString(R.string.fy_not_enough_not_first_recharge);
            if(bookInfo!=null&& bookInfo.getIsFirstRecharge()){
                btnStr = AppContext.application.getString(R.string.fy_not_enough_first_recharge);
            }
            btn_buy.setText(btnStr);
        }else{
            btn_buy.setText(AppContext.application.getString(R.string.fy_string_pay_now));
        }
        // Both helpers get the same enough-funds flag, so the first-charge banner and the
        // first-charge button never show together.
        updateFirstChargeVisibility(bookInfo,coins+scrolls>=price);
        updateFirstChargeButton(bookInfo,coins+scrolls>=price);
    }
    private void updateFirstChargeVisibility(BookInfo bookInfo,boolean haveEnough){
        // The banner shows only for first-recharge accounts that can already afford the chapter,
        // and stays hidden in every other case.
        if(bookInfo!=null&&bookInfo.getIsFirstRecharge()){
            if(haveEnough){
                ll_first_charge_preferential.setVisibility(View.VISIBLE);
            }else{
                ll_first_charge_preferential.setVisibility(View.GONE);
            }
        }else{
            ll_first_charge_preferential.setVisibility(View.GONE);
        }
    }
    private void updateFirstChargeButton(BookInfo bookInfo,boolean haveEnough){
        // The badge shows only when a first-recharge account cannot afford the chapter.
        if(bookInfo!=null&&bookInfo.getIsFirstRecharge()&&!haveEnough){
            tv_first_charge_btn.setVisibility(View.VISIBLE);
        }else{
            tv_first_charge_btn.setVisibility(View.GONE);
        }
    }
    private void updateMonthlyDesc(BookInfo bookInfo){
        // When the monthly description is empty, neither the row visibility nor its text is
        // changed. Otherwise the row is hidden for monthly readers.
        if(bookInfo!=null&&!TextHelper.isEmptyString(bookInfo.getMonthlyDes())){
            ll_vip_desc.setVisibility(bookInfo.getIsMonthly()?View.GONE:View.VISIBLE);
            tv_vip_desc.setText(TextHelper.isEmptyString(bookInfo.getMonthlyDes())?activity.getString(R.string.string_no_data):bookInfo.getMonthlyDes());
        }
    }
    /**
     * Refreshes the dialog after the account changes, for example after a recharge or
     * subscription, using the stored bookInfo from bindBook.
     */
    public void onUserInfoUpdated(UserInfo userInfo, boolean isBuyMonthly){
        if(bookInfo!=null&&bookInfo.getAccountInfo()!=null&&null!=userInfo){
            // The user is treated as monthly only when the flag string is exactly "1".
            boolean isUserMonthly = userInfo.isMonthly().equals("1");
            // If the user is now monthly and the update came from buying a monthly plan, the
            // dialog reloads the book's directory and closes without refreshing any views.
            if(isUserMonthly&&isBuyMonthly){
                if(bookInfo!=null&& !TextHelper.isEmptyString(bookInfo.getBookId())) {
                    DirectoryLoader.getInstance().requestDirectory(activity, bookInfo.getBookId(),false, null);
                }
                closeDialog();
                return;
            }
            // Integer.valueOf throws NumberFormatException if the balance or scrolls string is not
            // a plain integer.
            bookInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
            bookInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));
            showBalance(bookInfo);
            // The monthly and first-recharge flags are overwritten only when the user info carries
            // a monthly flag. The price is recomputed either way, so the button label follows the
            // new balance.
            if(!TextHelper.isEmptyString(userInfo.isMonthly())){
                bookInfo.setIsMonthly(userInfo.isMonthly().equals("1"));
                bookInfo.setIsFirstRecharge(userInfo.getIsFirstRecharge()==1);
                updateVipViews(bookInfo);
                updateMonthlyDesc(bookInfo);
            }
            updatePriceInfo(bookInfo);
        }
    }
    private void openRecharge(){
        PayService payService = RouterHub.getPayService();
        if (payService != null) {
            // Does nothing when no PayService is registered with the router.
            payService.showPayPageOptional(activity, true);
        }
    }
    private void reportEvent(String eventName){
        Map<String, String> map = new HashMap<>();
        // Missing book or chapter ids are sent as empty strings so each key is always present.
        map.put("bookid", bookInfo!=null&&!TextHelper.isEmptyString(bookInfo.getBookId())?bookInfo.getBookId():"");
        map.put("url", "");
        map.put("chapter", bookInfo!=null&&!TextHelper.isEmptyString(bookInfo.getChapterId())?bookInfo.getChapterId():"");
        map.put("type", "bookDetail");
        // Each event goes to both the analytics tracker with its parameter map and to
        // EventStatistics by name only.
        AnalyticsTracker.trackEventWithMap(activity, eventName, map);
        EventStatistics.onEvent(activity,eventName);
    }
}
