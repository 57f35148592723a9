/*
 * Lays out one wallet row as three stacked text views for name, address and balance, at 16, 12 and
 * 14 sp, with 10 dp padding. setData only stores the account and the texts change only when
 * refreshView runs, so callers call setData and then refreshView.
 */
package com.tortemex.fread.blockchain.view.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;

/**
 * One account of the wallet list: its name, address and balance.
 */
public class FYAccountItemView extends LinearLayout {
    private TextView nameView;
    private TextView addressView;
    private TextView balanceView;
    /**
     * Kept for getData and read by refreshView.
     */
    private AccountInfo account;

    public FYAccountItemView(Context context) {
        this(context, null);
    }

    public FYAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = CommonUtils.dp2px(10f);
        setPadding(pad, pad, pad, pad);
        nameView = new TextView(context);
        nameView.setTextSize(16);
        addressView = new TextView(context);
        addressView.setTextSize(12);
        balanceView = new TextView(context);
        balanceView.setTextSize(14);
        addView(nameView);
        addView(addressView);
        addView(balanceView);
    }

    public void setData(AccountInfo account) {
        this.account = account;
    }

    public AccountInfo getData() {
        return account;
    }

    public void refreshView() {
        // With no account set, the old texts stay as they were.
        if (account == null) {
            return;
        }
        String name = account.getAccountName();
        // A null name shows as empty and a null balance as a dash, which is how a row looks before
        // its server request has answered.
        nameView.setText(getContext().getString(R.string.fy_wallet_name, name == null ? "" : name));
        addressView.setText(getContext().getString(R.string.fy_wallet_address, account.getAddress()));
        String balance = account.getBalance();
        balanceView.setText(getContext().getString(R.string.fy_wallet_balance, balance == null ? "-" : balance));
    }
}
