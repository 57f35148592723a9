/*
 * Supplies recharge price tiers to a ListView-style widget through the BaseAdapter contract. The
 * caller sets the list and the selected tier through the two setters and must trigger a refresh
 * itself, because neither setter notifies observers. getView reuses rows through a ViewHolder kept
 * in the view tag. It paints the tier whose price string equals the selected one in the red style
 * and every other tier in pink.
 */
package com.tortemex.fread.usercenter.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.fread.framework.utils.ResourceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;

import java.util.List;

public class RechargePriceAdapter extends BaseAdapter {

    private List<RechargeInfoBean.PriceItem> priceItems;
    /**
     * Selection is matched by price text, not by identity, so two tiers with the same price would
     * both appear selected.
     */
    private RechargeInfoBean.PriceItem selectedItem;

    public void setPriceItems(List<RechargeInfoBean.PriceItem> priceItems) {
        this.priceItems = priceItems;
    }

    public void setSelectedItem(RechargeInfoBean.PriceItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return priceItems == null ? 0 : priceItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.fy_user_adapter_recharge_price_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.layout = convertView.findViewById(R.id.rl_item_view);
            viewHolder.price = convertView.findViewById(R.id.tv_price);
            viewHolder.bookCurrency = convertView.findViewById(R.id.tv_book_currency);
            viewHolder.bookVoucher = convertView.findViewById(R.id.tv_book_voucher);
            viewHolder.welfareDesc = convertView.findViewById(R.id.tv_welfare_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RechargeInfoBean.PriceItem priceItem = priceItems.get(position);
        // A null tier leaves the row as inflated or as last bound, since none of the binding below
        // runs.
        if (priceItem == null) {
            return convertView;
        }

        if (selectedItem != null && selectedItem.getPrice() != null && selectedItem.getPrice().equals(priceItem.getPrice())) {
            viewHolder.layout.setSelected(true);
            viewHolder.bookVoucher.setTextColor(Color.parseColor("#FF3D3D"));
            viewHolder.welfareDesc.setBackgroundResource(R.mipmap.bg_pay_red_xxhdpi);
        } else {
            viewHolder.layout.setSelected(false);
            viewHolder.bookVoucher.setTextColor(Color.parseColor("#FF7B7B"));
            viewHolder.welfareDesc.setBackgroundResource(R.mipmap.bg_pay_pink_xxhdpi);
        }

        viewHolder.price.setText(priceItem.getPrice() + ResourceUtils.getString3(R.string.fy_yuan));
        viewHolder.bookCurrency.setText(priceItem.getBookCurrency() + ResourceUtils.getString3(R.string.fy_book_coin));
        // The voucher line shows only when the voucher count parses to more than zero: "5" shows
        // as a plus sign, 5 and the scroll unit, while "0" hides the line.
        viewHolder.bookVoucher.setVisibility(StringUtils.toInteger(priceItem.getBookVoucher()) > 0 ? View.VISIBLE : View.GONE);
        viewHolder.bookVoucher.setText("+" + priceItem.getBookVoucher() + ResourceUtils.getString3(R.string.fy_book_scroll));
        // Blank welfare text hides the badge; the text is still assigned either way.
        viewHolder.welfareDesc.setVisibility(StringUtils.isBlank(priceItem.getRechargewelfare()) ? View.GONE : View.VISIBLE);
        viewHolder.welfareDesc.setText(priceItem.getRechargewelfare());

        return convertView;
    }

    public class ViewHolder {
        RelativeLayout layout;
        TextView price, bookCurrency, bookVoucher, welfareDesc;
    }
}
