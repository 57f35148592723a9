/*
 * Shows recommended books in a recycler list. Each row, inflated from item_vip_recommend_list,
 * loads the cover through the tracking image loader and shows the title and author, each falling
 * back to the no-data string when empty.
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
import com.tortemex.fread.usercenter.model.RecommendBean;

import java.util.ArrayList;
import java.util.List;

public class VipRecommendAdapter extends BaseRefreshLayoutRecyclerViewAdapter<RecommendBean.RecommendListBean, DefaultViewHolder> {

    private Context context ;

    protected List<RecommendBean.RecommendListBean> recommendList ;

    public VipRecommendAdapter(List<RecommendBean.RecommendListBean> values , Context context) {
        super(values);
        this.context = context ;
        recommendList = new ArrayList<>() ;
    }

    @Override
    public void onBindItem(DefaultViewHolder holder, RecommendBean.RecommendListBean item, int position) {
        // Null items are skipped, so a recycled row keeps its previous content.
        if (item != null) {
            ImageView iv = (ImageView) holder.findView(R.id.iv_book_image) ;
            // A null cover URL is passed on as an empty string, so the loader never receives null
            // here.
            String mCoverImage = item.getCoverImage() == null ? "" : item.getCoverImage() ;
            // Along with the cover and the default icon, the loader is given the event name
            // IF_BOOK_STORE_V_ITEM_EXPOSE and the item's scheme.
            ImageUtils.loadImageWithTracking(iv, mCoverImage, 3,
                    R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_V_ITEM_EXPOSE",
                    item.getScheme());

            holder.setText2(R.id.tv_book_name, TextHelper.isEmptyString(item.getTitle())
                    ? context.getString(R.string.string_no_data) : item.getTitle());
            holder.setText2(R.id.tv_book_author, TextHelper.isEmptyString(item.getAuthor())
                    ? context.getString(R.string.string_no_data) : item.getAuthor());
        }
    }


    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View to = View.inflate(context, R.layout.item_vip_recommend_list, null);
        return new DefaultViewHolder(to);
    }
}
