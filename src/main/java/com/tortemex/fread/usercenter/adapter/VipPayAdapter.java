/*
 * Lists VIP membership plans as selectable rows and reports the user's choice. Each bind draws a
 * plan in one of three styles: selected (the row at selectedPosition), available (the plan
 * supports the pay method chosen by aliPay) or disabled. A click reads the row position from the
 * view tag, moves the selection, rebinds every row and passes the position and plan to the
 * registered OnPayItemClickListener. setAliPay and setDisplayType also rebind all rows. At most
 * eight plans are shown.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

public class VipPayAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VipEquityBean.PayListBean, DefaultViewHolder>
        implements View.OnClickListener {

    private Context context ;

    protected List<VipEquityBean.PayListBean> payList ;

    /**
     * Starts at 0, so the first plan is highlighted until a click or setSelectedPosition changes
     * it.
     */
    private int selectedPosition ;
    private int displayType ;

    /**
     * True checks each plan's Alipay flag for availability; false checks its WeChat Pay flag.
     */
    private boolean aliPay = false ;

    private OnPayItemClickListener onPayItemClickListener ;

    public VipPayAdapter(List<VipEquityBean.PayListBean> values , Context context , boolean aliPay) {
        super(values);
        this.context = context ;
        payList = new ArrayList<>() ;
        this.aliPay = aliPay ;
    }

    @Override
    public void onBindItem(DefaultViewHolder holder, VipEquityBean.PayListBean item, int position) {
        TextView tvPrice = (TextView) holder.findView(R.id.tv_price_original) ;
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;
        // A zero original price is made invisible rather than gone, so the row keeps its layout
        // space.
        tvPrice.setVisibility(item.getPriceOrigin() == 0 ? View.INVISIBLE : View.VISIBLE);
        tvPrice.setText(context.getString(R.string.RMB) + item.getPriceOrigin());

        LinearLayout llItem = (LinearLayout) holder.findView(R.id.ll_item) ;

        holder.setText2(R.id.tv_month, TextHelper.isEmptyString(item.getTitle())
                ? context.getString(R.string.string_no_data) : item.getTitle());
        TextView textView = (TextView) holder.findView(R.id.tv_price) ;
        // The price is cast to int, dropping any fraction, so 29.9 becomes 29. The span then draws
        // the first character, which comes from the RMB string, at 75% size.
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.RMB) + (int)item.getPrice());
        builder.setSpan(new RelativeSizeSpan(0.75f) , 0 , 1 , Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
        textView.setText(builder);

        TextView tvGive = (TextView) holder.findView(R.id.tv_give) ;
        tvGive.setVisibility(TextHelper.isEmptyString(item.getSubTitle()) ? View.INVISIBLE : View.VISIBLE);
        holder.setText2(R.id.tv_give, TextHelper.isEmptyString(item.getSubTitle()) ?
                context.getString(R.string.string_no_data) : item.getSubTitle());

        // The selected row is styled as active even when its plan does not support the current pay
        // method.
        if (selectedPosition == position) {
            holder.setBackgroundResource2(R.id.ll_item , R.drawable.shape_select_pay_list);
            llItem.setEnabled(true);
            holder.setTextColor2(R.id.tv_month, context.getResources().getColor(R.color.color_7D6399));
            holder.setTextColor2(R.id.tv_price, context.getResources().getColor(R.color.color_7D6399));
            holder.setBackgroundResource2(R.id.tv_give, R.mipmap.ic_give_bg);
            holder.setTextColor2(R.id.tv_give, context.getResources().getColor(R.color.white));
        } else {
            // && binds tighter than ||, so this reads as (aliPay and the plan allows Alipay) or
            // (not aliPay and the plan allows WeChat Pay).
            if (aliPay && item.getAliPay() || !aliPay && item.getWechatPay()) {
                holder.setBackgroundResource2(R.id.ll_item , R.drawable.shape_normal_pay_list);
                llItem.setEnabled(true);
                holder.setTextColor2(R.id.tv_month, context.getResources().getColor(R.color.color_7D6399));
                holder.setTextColor2(R.id.tv_price, context.getResources().getColor(R.color.color_7D6399));
                holder.setBackgroundResource2(R.id.tv_give, R.mipmap.ic_give_bg);
                holder.setTextColor2(R.id.tv_give, context.getResources().getColor(R.color.white));
            } else {
                holder.setBackgroundResource2(R.id.ll_item , R.drawable.shape_disable_pay_list);
                // A disabled view does not deliver clicks to its OnClickListener, so unavailable
                // plans cannot be selected by tapping.
                llItem.setEnabled(false);
                holder.setTextColor2(R.id.tv_month, context.getResources().getColor(R.color.color_D8D0C3));
                holder.setTextColor2(R.id.tv_price, context.getResources().getColor(R.color.color_D8D0C3));
                holder.setBackgroundResource2(R.id.tv_give, R.mipmap.ic_give_bg_disable);
                holder.setTextColor2(R.id.tv_give, context.getResources().getColor(R.color.color_FFDAD7));
            }
        }
        // The adapter position is stored as the tag because a single listener, this adapter,
        // handles every row.
        holder.findView(R.id.ll_item).setTag(position);
        holder.setOnClickListener2(R.id.ll_item, this);
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
        this.notifyDataSetChanged();
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isAliPay() {
        return aliPay;
    }

    @Override
    public void onClick(View v) {
        //更改选中的条目，点击监听
        if (v.getId() == R.id.ll_item) {
            int position = (int) v.getTag() ;
            // With a single plan, taps are ignored: the selection keeps its current value and the
            // listener is not called.
            if (getItems().size() == 1) {
                return;
            }
            selectedPosition = position;
            // Every row is rebound so the old highlight is cleared and the new one is drawn.
            this.notifyDataSetChanged();
            if (onPayItemClickListener != null) {
                onPayItemClickListener.onPayItemClick(position , getItems().get(position));
            }
        }

    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View to = View.inflate(context, R.layout.item_vip_pay, null);
        return new DefaultViewHolder(to);
    }

    /**
     * No refresh happens here, so call this before the list binds or follow it with
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setAliPay(boolean aliPay) {
        this.aliPay = aliPay;
        this.notifyDataSetChanged();
    }

    public void setOnPayItemClickListener(OnPayItemClickListener onPayItemClickListener) {
        this.onPayItemClickListener = onPayItemClickListener;
    }

    @Override
    public int getItemCount() {
        if (getItems() == null) {
            return 0;
        }
        // The row count is capped at eight. For example, ten plans show as eight rows, so
        // positions passed to the listener stay between 0 and 7.
        return  getItems().size() > 8 ? 8 : getItems().size() ;
    }

    public interface OnPayItemClickListener {
        void onPayItemClick(int position , VipEquityBean.PayListBean payListBean) ;
    }
}
