/*
 * Binds a list of AccountInfo objects to rows built from item_account_item_layout. The base
 * adapter inflates each row, and bindItem finds the FYAccountItemView inside it, hands it the item
 * and asks it to redraw.
 */
package com.tortemex.fread.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountItemView;

import java.util.List;

public class AccountAdapter extends BaseRecyclerAdapter<AccountInfo> {

    public AccountAdapter(Context context,
                          List<AccountInfo> items) {
        super(context, R.layout.item_account_item_layout, items);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final AccountInfo item, int position) {
       FYAccountItemView accountItemView=(FYAccountItemView)holder.itemView.findViewById(R.id.item_account_view);

        accountItemView.setData(item);
        accountItemView.refreshView();

    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Returning null gives this list no divider decoration.
        return null;
    }
}
