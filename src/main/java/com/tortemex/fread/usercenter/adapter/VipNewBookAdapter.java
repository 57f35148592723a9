/*
 * Shows new-release books in a recycler list. Each row, inflated from item_vip_newbook_layout,
 * gets the book title and a cover image loaded from the item's URL, with ic_pic_bg as both the
 * placeholder and the error image.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

public class VipNewBookAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VipEquityBean.NewBooksBean, DefaultViewHolder> {

    private Context context ;

    protected List<VipEquityBean.NewBooksBean> newBooks ;

    public VipNewBookAdapter(List<VipEquityBean.NewBooksBean> values , Context context) {
        super(values);
        this.context = context ;
        newBooks = new ArrayList<>() ;
    }

    @Override
    public void onBindItem(DefaultViewHolder holder, VipEquityBean.NewBooksBean item, int position) {
        // Null items are skipped, so a recycled row keeps whatever it last displayed.
        if (item != null) {
            ImageView ivImage = (ImageView) holder.findView(R.id.iv_book_image) ;
            ImageUtils.loadImageWithPlaceholders(ivImage, item.getImageUrl() ,  R.mipmap.ic_pic_bg , R.mipmap.ic_pic_bg);

            // An empty title is shown as an empty string rather than the no-data text the sibling
            // adapters use.
            String bookName = TextHelper.isEmptyString(item.getTitle()) ? "" : item.getTitle();
            holder.setText2(R.id.tv_book_name, bookName);
        }
    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View to = View.inflate(context, R.layout.item_vip_newbook_layout, null);
        return new DefaultViewHolder(to);
    }
}
