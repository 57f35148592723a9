/*
 * A RecyclerView of vouchers that always adds one footer row after the data, showing either a
 * loading view or an end-of-list view. The constructor builds the adapter and sets a vertical
 * LinearLayoutManager. Data rows show the fields of each TickectInfo, and the footer row hands its
 * two views to the list so updateLoadingView can switch between them. Callers switch the footer
 * with refreshLoading and should call setVoucherType before any rows are created, because it only
 * affects new holders.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.base.BaseMultiTypeAdapter;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.TickectInfo;

public class VoucherList extends RecyclerView {

    private static final int ITEM_VIEW_TYPE = 1;
    private static final int LOADING_VIEW_TYPE = 153;

    private BaseMultiTypeAdapter adapter;

    /**
     * Starts true, so the footer shows the loading view until refreshLoading(false) is called.
     */
    private boolean loading = true;

    /**
     * Both are taken from the footer holder on each bind and stay null until the footer is first
     * bound.
     */
    private View overView;
    private View loadingView;

    public int position = 0;

    //0可使用 1没有可使用的
    private int voucherType;

    public VoucherList(Context context) {
        this(context, null);
    }

    /**
     * 更新loading view状态
     */
    private void updateLoadingView() {
        // Called only from the footer bind, right after both views are fetched, so they are never
        // null here.
        if (isLoading()) {
            loadingView.setVisibility(VISIBLE);
            overView.setVisibility(GONE);
        } else {
            loadingView.setVisibility(GONE);
            overView.setVisibility(VISIBLE);
        }
    }

    public VoucherList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter();
    }

    public void initAdapter() {
        adapter = new BaseMultiTypeAdapter(getContext()) {

            @Override
            public int getItemCount() {
                // One extra row for the footer: three vouchers give four rows, with position 3 as
                // the footer, and an empty list still shows the footer alone.
                return getItems().size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == getItemCount() - 1) {
                    return LOADING_VIEW_TYPE;
                }
                return ITEM_VIEW_TYPE;
            }

            @Override
            protected boolean isHeaderPosition(int position) {
                // The footer is the single position reported to the base adapter as a header.
                return getItemViewType(position) == LOADING_VIEW_TYPE;
            }

            @Override
            public void registerLayouts() {
                registerLayout(ITEM_VIEW_TYPE, R.layout.voucher_item_layout);
                registerLayout(LOADING_VIEW_TYPE, R.layout.fy_information_flow_loading_layout);
            }

            @Override
            public void onBindItem(ViewHolder holder, Object item, int position, int viewType) {
                TickectInfo tickectInfo = (TickectInfo) item;
                switch (viewType) {
                    case ITEM_VIEW_TYPE:
                        TextView voucher_book_balance = holder.itemView.findViewById(R.id.voucher_book_balance);
                        TextView voucher_usability = holder.itemView.findViewById(R.id.voucher_usability);
                        TextView voucher_period_of_validity = holder.itemView.findViewById(R.id.voucher_period_of_validity);
                        voucher_period_of_validity.getPaint().setFakeBoldText(true);
                        TextView voucher_range = holder.itemView.findViewById(R.id.voucher_range);
                        TextView voucher_channel = holder.itemView.findViewById(R.id.voucher_channel);
                        TextView voucher_total_count = holder.itemView.findViewById(R.id.voucher_total_count);
                        TextView voucher_used_count = holder.itemView.findViewById(R.id.voucher_used_count);

                        ImageView voucherUsedStatus = holder.itemView.findViewById(R.id.voucher_used_status);

                        voucher_usability.setText(tickectInfo.getTicketUseStateStr());

                        voucher_range.setText(tickectInfo.getTicketUseWay());

                        voucher_channel.setText(tickectInfo.getTicketAttainReason());

                        // For states 2 and 3 the balance shows the total count; otherwise it shows
                        // the remaining count.
                        if (tickectInfo.getTicketUseState() == 2 || tickectInfo.getTicketUseState() == 3) {
                            voucher_book_balance.setText(tickectInfo.getTicketTotalCount() + "");
                        } else {
                            voucher_book_balance.setText(tickectInfo.getTicketCount() + "");
                        }

                        // Any of four fixed near-expiry labels, in simplified and traditional
                        // forms, is shown alone in red; any other value is shown in black after
                        // the valid-date label.
                        if ("即将过期".equals(tickectInfo.getTicketValidDate()) || "即將過期".equals(tickectInfo.getTicketValidDate()) ||
                                "今日过期".equals(tickectInfo.getTicketValidDate()) || "今日過期".equals(tickectInfo.getTicketValidDate())) {
                            voucher_period_of_validity.setTextColor(getResources().getColor(R.color.color_F85E5E));
                            voucher_period_of_validity.setText(tickectInfo.getTicketValidDate());
                        } else {
                            voucher_period_of_validity.setTextColor(getResources().getColor(R.color.black));
                            voucher_period_of_validity.setText(getResources().getString(R.string.fy_voucher_valid_date) + " " + tickectInfo.getTicketValidDate());
                        }

                        voucher_total_count.setText(getResources().getString(R.string.fy_voucher_total_count) + "：" + tickectInfo.getTicketTotalCount() + getResources().getString(R.string.fy_voucher_name));
                        // The used count is total minus remaining, so a total of 10 with 4
                        // remaining gives 6; the text is blank when nothing remains or nothing is
                        // used, for example with 0 remaining or with remaining equal to total.
                        int number = tickectInfo.getTicketTotalCount() - tickectInfo.getTicketCount();
                        String voucherUsed = "(" + getResources().getString(R.string.fy_voucher_used) + number + getResources().getString(R.string.fy_voucher_name) + ")";
                        voucher_used_count.setText(tickectInfo.getTicketCount() > 0 && number > 0 ? voucherUsed : "");

                        // State 2 gets the used-up stamp and states 3 and 4 the expired stamp; the
                        // else branch hides the stamp, which a recycled holder needs.
                        if (tickectInfo.getTicketUseState() == 2) {
                            voucherUsedStatus.setVisibility(VISIBLE);
                            voucherUsedStatus.setImageResource(R.mipmap.fy_voucher_use_up_icon);
                        } else if (tickectInfo.getTicketUseState() == 3 || tickectInfo.getTicketUseState() == 4) {
                            voucherUsedStatus.setVisibility(VISIBLE);
                            voucherUsedStatus.setImageResource(R.mipmap.fy_voucher_expire_icon);
                        } else {
                            voucherUsedStatus.setVisibility(GONE);
                        }

                        break;

                    case LOADING_VIEW_TYPE:
                        // The footer views are fetched again from whichever holder currently shows
                        // the footer, then set to match the loading flag.
                        overView = holder.itemView.findViewById(R.id.information_flow_loading_over);
                        loadingView = holder.itemView.findViewById(R.id.information_flow_loading_loading);
                        updateLoadingView();
                        break;
                }
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                if (viewType == ITEM_VIEW_TYPE) {
                    // Applied only when a holder is created, so holders made before setVoucherType
                    // keep the default background.
                    if (voucherType == 1) {
                        holder.itemView.findViewById(R.id.vouvher_item_left).setBackgroundResource(R.drawable.voucher_left_nouse_icon);
                    }
                }

                return holder;
            }

        };
        setAdapter(adapter);
    }


    @Override
    public BaseMultiTypeAdapter getAdapter() {
        // Covariant return, so callers get the BaseMultiTypeAdapter without casting.
        return adapter;
    }

    public boolean isLoading() {
        return loading;
    }
    public void refreshLoading(boolean loading) {
        // The flag must be set before notifying, because rebinding the last row reads it through
        // updateLoadingView.
        setLoading(loading);
        getAdapter().notifyItemChanged(getAdapter().getItemCount() - 1);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setVoucherType(int voucherType) {
        this.voucherType = voucherType;//0可使用 1没有可使用的
    }
}
