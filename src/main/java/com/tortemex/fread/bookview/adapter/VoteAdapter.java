/*
 * Binds vote options into a recycler list, showing each option's vote count with the number
 * enlarged and the checked option drawn in red. layoutType caps how many rows appear, four for
 * type 1 and two otherwise, and also sets the width factor given to each item's root layout. A row
 * at the last index of the data list, when that index is at least 1, shows a "remain all" label
 * instead of a count.
 */
package com.tortemex.fread.bookview.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;
import com.tortemex.fread.commonlib.view.widget.MeasureLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class VoteAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VoteBean.VoteInfoListBean,DefaultViewHolder> {
    private Context context;
    private int layoutType;
    /**
     * Starts empty and is never filled here; rows are read through getDataList of the base
     * adapter.
     */
    protected List<VoteBean.VoteInfoListBean> voteList;

    public VoteAdapter(List<VoteBean.VoteInfoListBean> voteBean, Context context, int layoutType) {
        super(voteBean);
        this.context = context;
        this.voteList = new ArrayList<>();
        this.layoutType = layoutType;
    }


    @Override
    public void onBindItem(DefaultViewHolder holder, VoteBean.VoteInfoListBean item, int posion) {

        if (getDataList() != null && getDataList().size() > 0) {

            TextView tv = holder.findView(R.id.tv_vote_num);

            if (item.isChecked()) {
                tv.setTextColor(context.getResources().getColor(R.color.color_FF3D3D));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.color_22293E));
            }

            SpannableStringBuilder ss;
            // Compared against the full data size, not the capped row count. With 2 items and
            // layoutType 0, position 1 gets the remain-all label. With 10 items and layoutType 1,
            // only positions 0 to 3 are shown, so no row gets it. A single item at position 0
            // keeps its count because posion must be at least 1.
            if (posion >= 1 && posion == getDataList().size() - 1) {
                ss = new SpannableStringBuilder(context.getString(R.string.fy_vote_remain_all));
            } else {
                ss = new SpannableStringBuilder(context.getString(R.string.fy_vote) + item.getVoteNum() + context.getString(R.string.fy_zhang));
            }

            RelativeSizeSpan ccc = new RelativeSizeSpan(1.5f);
            int priceLength = 0;
            // "" + an int is never empty, so priceLength is always the number of digits in the
            // vote count, for example 3 for 120.
            if (!TextUtils.isEmpty("" + item.getVoteNum())) {
                priceLength = (item.getVoteNum() + "").length();
            }
            // Enlarges 1.5 times the characters from index 1 to priceLength. This covers the
            // number only when the fy_vote prefix is one character long. The last data row is
            // skipped because it holds the remain-all text.
            if (posion < getDataList().size() - 1) {
                ss.setSpan(ccc, 1, priceLength + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv.setText(ss);
            MeasureLinearLayout itemVote = holder.findView(R.id.ll_root);

            // 0.36 for layout type 1 and 0.60 otherwise, passed to the MeasureLinearLayout root
            // through setFatcor.
            float factor = layoutType == 1 ? 0.36f : 0.60f;
            itemVote.setFatcor(factor);
            itemVote.setBackgroundResource(item.isChecked() ? R.drawable.shape_select_red : R.drawable.shape_select_default);
        }
    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the RecyclerView.
        View itemView = View.inflate(context, R.layout.item_vote, null);
        return new DefaultViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        int size = 0;
        if (getDataList() != null && getDataList().size() > 0) {
            if (layoutType == 1) {
                // For example, 6 items with type 1 give 4 rows, and 1 item with another type gives
                // 1 row.
                size = getDataList().size() > 3 ? 4 : getDataList().size();
            } else {
                size = getDataList().size() > 1 ? 2 : getDataList().size();
            }

            return size;
        } else {
            return 0;
        }
    }

}
