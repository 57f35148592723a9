/*
 * Drives the buy-chapter panel inside rootView. show() fills in the title, price and balance from
 * a BookInfo, binds the buy, batch, recharge and close buttons, and decides whether the recharge
 * button shows. Buy clicks pass the chapter number, id and checkbox state to the listener.
 * updateBookInfo() later refreshes the balance and recharge state without rebinding, so show()
 * must have run first. The panel starts hidden because the constructor calls hide().
 */
package com.tortemex.fread.buy.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.ServiceRouter;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.EventAgent;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.RechargeUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class BuyChapterView {
    protected Activity activity;
    protected View rootView;
    private TextView balanceText;
    private LinearLayout chargeLayout;
    private TextView chargeText;
    private BookInfo bookInfo;
    private BuyChapterListener listener;
    /**
     * In comic mode the recharge label becomes the first-charge gift text, and the recharge button
     * stays visible even when the money is enough.
     */
    private boolean isComic;

    public BuyChapterView(Activity activity, View rootView, BuyChapterListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        this.hide();
    }

    /**
     * Treats a null bookInfo as a price of zero, and needs the views
     * bound by show().
     */
    private void updateChargeState() {
        chargeText.setText(isComic ? activity.getString(R.string.fy_first_charge_gift) : activity.getString(R.string.fy_immediate_recharge));

        int price = bookInfo != null ? bookInfo.getChapterPrice() : 0;
        int currentBalance = (bookInfo != null && bookInfo.getAccountInfo() != null) ? bookInfo.getAccountInfo().getBalance() : 0;
        int currentScroll = (bookInfo != null && bookInfo.getAccountInfo() != null) ? bookInfo.getAccountInfo().getScrolls() : 0;
        // Balance and scrolls count together against the price; for example, price 30, balance 20
        // and scrolls 15 give 35, so recharge is not required.
        int totalCurrentMoney = currentBalance + currentScroll;

        if (price > totalCurrentMoney) {
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            chargeLayout.setVisibility(isComic ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void clearBackground() {
        // Makes the panel's parent background transparent; applyBackground() puts the resource
        // colour back.
        View backgroundParent =rootView.findViewById(R.id.fy_buy_chapter_layout_parent);
            backgroundParent.setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isShowing() {
        // Only VISIBLE counts as showing; INVISIBLE, GONE and a null rootView all report false.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }
    public void applyBackground() {
            View backgroundParent =rootView.findViewById(R.id.fy_buy_chapter_layout_parent);
            backgroundParent.setBackgroundColor(this.rootView.getContext().getResources().getColor(R.color.buy_view_bg_color));
    }

    public void show(BookInfo bookInfo, boolean isComic) {
        this.bookInfo = bookInfo;
        this.isComic = isComic;
        EventAgent.onEvent(activity, "IF_BOOK_SHOW_BUY_CHAPTER_CLICK");
        rootView.setVisibility(View.VISIBLE);
        int chapterPrice = 0;
        if (bookInfo != null) {
            chapterPrice = bookInfo.getChapterPrice();
        }

        // The title falls back to an empty string for a null book or an empty chapter name;
        // otherwise every space is stripped, so "Chapter 3" shows as "Chapter3".
        String bookName = "";
        ((TextView) rootView.findViewById(R.id.fy_buy_chapter_layout_tv_title))
                .setText(bookInfo == null || StringUtils.isEmpty(bookInfo.getChapterName()) ? bookName : bookInfo.getChapterName().replace(" ", ""));
        ((TextView) rootView.findViewById(R.id.fy_buy_chapter_layout_tv_price))
                .setText(String.valueOf(chapterPrice) + AppContext.application.getString(R.string.fy_book_coin_or_scroll));
        balanceText = (TextView) rootView.findViewById(R.id.fy_buy_chapter_layout_tv_balance);
        // The balance text is getBalanceStr() rendered as HTML, and stays empty when the book or
        // its account is missing.
        balanceText.setText(bookInfo == null || bookInfo.getAccountInfo() == null ? "" : Html.fromHtml(bookInfo.getBalanceStr()));

        final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.fy_buy_chapter_layout_cb);

        View buyBatch = rootView.findViewById(R.id.fy_buy_chapter_layout_btn_buy_batch);

        // Each show() replaces the previous click listeners rather than adding more.
        rootView.findViewById(R.id.fy_buy_chapter_layout_btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAgent.onEvent(activity, "IF_BOOK_BUY_CHAPTER_CLICK");
                // This reads the bookInfo parameter of this show() call, not the field, so a later
                // updateBookInfo() does not change which chapter is bought.
                listener.onBuyChapter(bookInfo.getChapterNum(), bookInfo.getChapterId(), checkBox.isChecked());
            }
        });

        chargeLayout = (LinearLayout) rootView.findViewById(R.id.fy_buy_chapter_layout_btn_charge);
        chargeText = (TextView) rootView.findViewById(R.id.tv_charge);
        // Must run after chargeLayout and chargeText are looked up, since updateChargeState()
        // writes to both.
        updateChargeState();
        // Type 1 hides the batch button; other types show it again on a later
        // show().
        if (this.bookInfo != null && this.bookInfo.getType() == 1) {
            buyBatch.setVisibility(View.GONE);
        } else {
            buyBatch.setVisibility(View.VISIBLE);
        }

        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the field, so an isComic changed later by updateBookInfo() decides
                // which event is logged.
                if (BuyChapterView.this.isComic) {
                    Map<Object, Object> map = new HashMap<>();
                    map.put("bookid", bookInfo == null || bookInfo.getBookId() == null ? "" : bookInfo.getBookId());
                    map.put("url", "");
                    map.put("chapter", "");
                    map.put("type", "comicDetail");
                    EventAgent.onEvent(activity, "IF_COMIC_READ_BUY_WELFARE");
                    AnalyticsTracker.trackEventWithMap(this, "IF_COMIC_READ_BUY_WELFARE", map);
                } else {
                    EventAgent.onEvent(activity, "IF_BOOK_BUY_CHAPTER_RECHANGE_CLICK");
                }
                // Recharge opens only when a pay service is available, but onRechargeStart() runs
                // either way.
                PayService payService = ServiceRouter.getPayService();
                if (payService != null) {
                    payService.openRecharge(activity, true);
                }
                RechargeUtils.onRechargeStart();
            }
        });

        buyBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAgent.onEvent(activity, "IF_BOOKSTORE_BATCH_CLICK");
                // Always passes an empty range string.
                listener.onBuyBatch("");
            }
        });

        rootView.findViewById(R.id.fy_buy_chapter_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAgent.onEvent(activity, "IF_BOOKSTORE_CLOSE_CHAPTER_CLICK");
                // Closing only hides the panel; bookInfo and the listeners remain until the next
                // show().
                hide();
            }
        });
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void updateBookInfo(BookInfo bookInfo,boolean flag,boolean isComic) {
        this.bookInfo = bookInfo;
        // The new book is stored first, then this returns early when it or its account is null,
        // leaving the balance and recharge views as they were.
        if (bookInfo == null || bookInfo.getAccountInfo() == null) {
            return;
        }
        // isComic changes only when flag is true; otherwise the mode from the last show() stays.
        if (flag) {
            this.isComic = isComic;
        }
        balanceText.setText(bookInfo == null || bookInfo.getAccountInfo() == null ? "" : Html.fromHtml(bookInfo.getBalanceStr()));
        updateChargeState();
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

}
