/*
 * Lists vote records in a recycler list. Each row shows the book name, the vote count followed by
 * a unit string, and the vote time, with a divider under every row except the last.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VoteListsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VoteListAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VoteListsBean.VoteInfoListBean, DefaultViewHolder> {

    private Context context ;

    protected List<VoteListsBean.VoteInfoListBean> voteList ;

    public VoteListAdapter(List<VoteListsBean.VoteInfoListBean> values , Context context) {
        super(values);
        this.context = context ;
        voteList = new ArrayList<>() ;
    }

    @Override
    public void onBindItem(DefaultViewHolder holder, VoteListsBean.VoteInfoListBean item, int position) {
        if (item != null) {
            holder.setText2(R.id.tv_book_name, TextHelper.isEmptyString(item.getBookName())
                    ? context.getString(R.string.fy_no_data) :item.getBookName());

            StringBuilder voteNum = new StringBuilder();
            voteNum.append(item.getVoteCount());
            voteNum.append(context.getString(R.string.fy_zhang));
            holder.setText2(R.id.tv_vote_num, voteNum.toString());

            // The time stays empty when the vote time is empty or fails to parse.
            String time = "";
            if (!TextHelper.isEmptyString(item.getVoteTime())) {
                String date = item.getVoteTime() ;
                // A new formatter is built on each bind, using the device's default locale and
                // time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Parsing and formatting with the same pattern rewrites the text in canonical
                    // form. A single-digit month comes back zero-padded, and any text after the
                    // parsed seconds is dropped.
                    time = format.format(format.parse(date).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            holder.setText2(R.id.tv_vote_time, time);
            // The divider is hidden only on the last row: with four items, rows 0 to 2 show it and
            // row 3 does not.
            holder.setVisible(R.id.v_line, getItems().size() >= 1 && position != (getItems().size() -1));
        }
    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View to = View.inflate(context, R.layout.item_vote_list, null);
        return new DefaultViewHolder(to);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
