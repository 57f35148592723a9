/*
 * Shows TradingInfo entries in a RecyclerView. The base adapter inflates
 * item_accountdetails_item_layout for each row, and this subclass only passes the row's item to
 * the FYAccountDetailsItemView it contains.
 */
package com.tortemex.fread.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.TradingInfo;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsItemView;

import java.util.List;

public class AccountDetailsAdapter extends BaseRecyclerAdapter<TradingInfo> {

    public AccountDetailsAdapter(Context context,List<TradingInfo> items) {
        super(context, R.layout.item_accountdetails_item_layout, items);
    }
    @Override
    public void bindItem(RecyclerView.ViewHolder holder,final TradingInfo item, int position) {
        // Runs on every bind, including when a recycled row is rebound, so scrolling logs each
        // visible item's string form again.
        Log.e("TradingInfo",""+item);
        FYAccountDetailsItemView accountItemView=(FYAccountDetailsItemView)holder.itemView.findViewById(R.id.item_account_details_view);

        accountItemView.setData(item);

    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
}
