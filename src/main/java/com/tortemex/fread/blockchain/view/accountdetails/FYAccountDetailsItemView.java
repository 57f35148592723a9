/*
 * Displays one history record as two stacked text views, the record's content above its time in
 * smaller type, with 8 dp padding. setData writes both texts at once, so reusing the view for
 * another record only needs another setData call.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.blockchain.model.TradingInfo;

/**
 * One record of an account's history: what happened, and when.
 */
public class FYAccountDetailsItemView extends LinearLayout {
    private TextView contentView;
    private TextView timeView;

    public FYAccountDetailsItemView(Context context) {
        this(context, null);
    }

    public FYAccountDetailsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = CommonUtils.dp2px(8f);
        setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        contentView.setTextSize(14);
        timeView = new TextView(context);
        timeView.setTextSize(11);
        addView(contentView);
        addView(timeView);
    }

    public void setData(TradingInfo info) {
        // A null record clears both texts rather than leaving the previous record's values in
        // place.
        contentView.setText(info == null ? "" : info.getContent());
        timeView.setText(info == null ? "" : info.getTime());
    }
}
