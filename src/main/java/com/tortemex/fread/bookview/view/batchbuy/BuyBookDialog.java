/*
 * Shows a whole-book purchase dialog and turns its buttons into a recharge page or a buy request.
 * The caller constructs it with an activity and then calls showBuyBookInfo, which shows the dialog
 * and fills in the title, price and balance. It then wires the buy and charge buttons. The buy
 * button passes the book id to purchaseBook, which builds a BookBuyRequest whose callback closes
 * the dialog and toasts on success, or toasts the server message otherwise. The activity is kept
 * to report statistics events and to open the recharge page.
 */
package com.tortemex.fread.bookview.view.batchbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.netrequest.BookBuyRequest;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.framework.utils.ChargeReminderUtils;

public class BuyBookDialog extends BaseDialog {

    protected AppCompatActivity activity;

    public BuyBookDialog(AppCompatActivity activity) {
        super(activity, R.style.dialog_bg_blank);
        this.activity = activity;
    }

    /**
     * 显示弹窗
     */
    public void showDialog() {
        show();
    }

    public boolean isDialogShowing() {
        return this.isShowing();
    }

    /**
     * 创建dialog
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_buy_book_layout);
        setCanceledOnTouchOutside(true);
        // Tapping the blank area outside the content closes the dialog, matching
        // setCanceledOnTouchOutside above.
        findViewById(R.id.fy_buy_book_layout_btn_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.fy_buy_book_layout_bottom_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes taps on the content area
            }
        });
        super.initBase(savedInstanceState);
    }

    /**
     * 设置要显示的购买书籍的信息数据
     *
     * @param bookId
     * @param description
     * @param price
     * @param accountInfo
     */
    public void showBuyBookInfo(final String bookId, String description, int price, AccountInfo accountInfo) {
        EventStatistics.onEvent(activity,"IF_BOOK_SHOW_BUY_BOOK_CLICK");
        // show() must come before the findViewById calls below, because the dialog's onCreate, and
        // so setContentView, only runs on the first show; without it the lookups would find no
        // views.
        show();
        int coins = accountInfo.getBalance();
        int scrolls = accountInfo.getScrolls();
        final String rechargeUrl = accountInfo.getRechargeUrl();
        TextView tvTitle = (TextView) findViewById(R.id.fy_buy_book_layout_tv_title);
        tvTitle.setText(description);
        TextView tvPrice = (TextView) findViewById(R.id.fy_buy_book_layout_tv_price);
        tvPrice.setText(String.valueOf(price)+ AppContext.application.getString(R.string.fy_book_coin));
        TextView tvBalance = (TextView) findViewById(R.id.fy_buy_book_layout_tv_balance);
        // Coins and scrolls are shown side by side in one text, for example "30" + coin label + "
        // " + "5" + scroll label.
        tvBalance.setText(String.valueOf(coins)+ AppContext.application.getString(R.string.fy_book_coin) + " "+String.valueOf(scrolls)+ AppContext.application.getString(R.string.fy_book_scroll));
        Button btnCharge = (Button) findViewById(R.id.fy_buy_book_layout_btn_charge);
        // Only coins are compared with the price here; scrolls are not counted. For price 50 and
        // coins 30 the charge button shows, while for coins 50 it is invisible but still takes up
        // its space.
        if (price > coins) {
            btnCharge.setVisibility(View.VISIBLE);
        }else{
            btnCharge.setVisibility(View.INVISIBLE);
        }
        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventStatistics.onEvent(activity,"IF_BOOK_BUY_BOOK_RECHANGE_CLICK");
                AppConfig.openPageSimple(activity, rechargeUrl, AppConfig.defaultStyleName, true);
				// Runs right after the recharge page is opened, so the reminder helper knows a
				// charge flow has started.
				ChargeReminderUtils.onChargeConnected();
            }
        });
        findViewById(R.id.fy_buy_book_layout_btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventStatistics.onEvent(activity,"IF_BOOK_BUY_BOOK_CLICK");
                purchaseBook(bookId);
            }
        });
    }

    /**
     * 购买图书
     *
     * @param bookId
     */
    private void purchaseBook(String bookId) {
        BookBuyRequest bookBuyRequest = new BookBuyRequest(bookId, activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // On success the event is reported first, then the dialog closes and a localized
                // success toast is shown.
                EventStatistics.onEvent(activity,"IF_BOOK_BUY_BOOK_SUC_CLICK");
                dismiss();
                CommonUtils.showToast(AppContext.application.getString(R.string.fy_purchase_success), false);
            }

            @Override
            public void onMessage(String msg) {
                // Failure messages are shown as-is, and the dialog stays open so the user can try
                // again.
                CommonUtils.showToast(msg, false);
            }
        });
    }
}
