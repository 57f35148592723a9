/*
 * Shows VIP privileges in a recycler list. Each row is inflated from item_vip_privilege and gets a
 * title plus a circular icon loaded from the item's image URL, using ic_pic_bg as both the
 * placeholder and the error image.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.view.circle.CircleImageView;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

public class VipPrivilegeAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VipEquityBean.PrivilegeListBean, DefaultViewHolder> {

    private Context context ;

    protected List<VipEquityBean.PrivilegeListBean> privilegeList ;

    public VipPrivilegeAdapter(List<VipEquityBean.PrivilegeListBean> values , Context context) {
        super(values);
        this.context = context ;
        privilegeList = new ArrayList<>() ;
    }

    @Override
    public void onBindItem(DefaultViewHolder holder, VipEquityBean.PrivilegeListBean item, int position) {
        // Null items are skipped, leaving a recycled row with its previous content.
        if (item != null) {

            // An empty title falls back to the no-data string.
            holder.setText2(R.id.tv_title , TextHelper.isEmptyString(item.getTitle())
                    ? context.getString(R.string.string_no_data) : item.getTitle());

            // The view is cast to CircleImageView, so item_vip_privilege must declare iv_icon with
            // that type or the cast throws.
            CircleImageView circleImageView = (CircleImageView) holder.findView(R.id.iv_icon) ;
            ImageUtils.loadImageWithPlaceholders(circleImageView, item.getImageUrl() ,  R.mipmap.ic_pic_bg , R.mipmap.ic_pic_bg);
        }
    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View to = View.inflate(context, R.layout.item_vip_privilege, null);
        return new DefaultViewHolder(to);
    }
}
