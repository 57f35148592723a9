/*
 * Binds exchange pay options to rows of a recycler list built on the shared refresh-layout adapter
 * base. Each row is inflated from item_exchange_vip_pay and forced to a 55dp height. It shows a
 * title, a coin price, an optional bonus line and an optional struck-through old price. Empty
 * fields fall back to a no-data string or are hidden.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevia.common.ui.ScreenUtils;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.ExchangeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ExchangePayAdapter extends BaseRefreshLayoutRecyclerViewAdapter<ExchangeInfoBean.PayListBean, DefaultViewHolder> {

    private Context context ;

    protected List<ExchangeInfoBean.PayListBean> payList ;

    public ExchangePayAdapter(List<ExchangeInfoBean.PayListBean> values , Context context) {
        super(values);
        this.context = context ;
        payList = new ArrayList<>() ;
    }

    @Override
    public void onBindItem(DefaultViewHolder holder, ExchangeInfoBean.PayListBean item, int position) {
        RelativeLayout rl_item = (RelativeLayout) holder.findView(R.id.ll_item) ;

        // Row height is set in code on every bind, overriding whatever the inflated layout
        // declares; the width fills the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ScreenUtils.dipToPx(context , 55.0)) ;
        rl_item.setLayoutParams(params);

        TextView tvPrice = (TextView) holder.findView(R.id.tv_price) ;
        // Setting flags replaces the paint's existing flags, so anti-aliasing is listed again
        // alongside the strike-through.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;

        holder.setText2(R.id.tv_month , TextHelper.isEmptyString(item.getTitle()) ? context.getString(R.string.string_no_data) : item.getTitle());
        holder.setText2(R.id.tv_coin, item.getPrice() + context.getString(R.string.fy_book_coin));

        String bonusInfo = "" ;
        if (!TextHelper.isEmptyString(item.getSendTitle())) {
            bonusInfo += item.getSendTitle() ;
        }
        holder.setText2(R.id.tv_give, bonusInfo);

        String priceInfo = context.getString(R.string.RMB);
        // An empty old price yields the currency string plus 0, but the visibility check below
        // hides the view in exactly that case, so this fallback text is not seen.
        priceInfo += TextHelper.isEmptyString(item.getOldPrice())? "0" : item.getOldPrice() ;
        holder.setText2(R.id.tv_price, priceInfo);

        boolean displayOldPrice = !TextHelper.isEmptyString(item.getOldPrice()) ;
        holder.setVisible(R.id.tv_price, displayOldPrice);

        boolean displayBonusInfo = !TextHelper.isEmptyString(item.getSendTitle()) ;
        holder.setVisible(R.id.tv_give, displayBonusInfo);
    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View to = View.inflate(context, R.layout.item_exchange_vip_pay, null);
        return new DefaultViewHolder(to);
    }

    @Override
    public int getItemCount() {
        // A null item list counts as zero rows instead of throwing.
        if (getItems() == null) {
            return 0;
        }
        return getItems().size();
    }
}
