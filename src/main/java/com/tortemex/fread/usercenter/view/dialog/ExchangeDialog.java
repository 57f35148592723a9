/*
 * A dialog fragment that shows coin-for-VIP offers with the user's coin balance and exchanges the
 * first offer through ExchangeVipPresenter. Offer data comes from the arguments in onCreate or
 * later through setExchangeInfo, and bind copies it into the adapter and the balance line once the
 * views exist. Pressing the button notifies the listener and then calls the presenter. On success
 * the dialog asks the page to reload and closes; a failure and every dismissal both report
 * onDialogDismissed.
 */
package com.tortemex.fread.usercenter.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.ui.ToastUtils;
import com.tortemex.fread.usercenter.adapter.ExchangePayAdapter;
import com.tortemex.fread.usercenter.model.ExchangeInfoBean;
import com.tortemex.fread.usercenter.vip.presenter.ExchangeVipPresenter;
import com.tortemex.fread.usercenter.vip.view.ExchangeVipView;
import com.tortemex.mvp.MvpDialogFragment;
import com.tortemex.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Coins for VIP: lists the offer(s) of ExchangeInfoBean (arguments "key_bundle", and
 * "isrenewal") with the user's balance; the button exchanges the first offer through
 * /api/user/coinBuyVip. A success tells the listener to reload the VIP page.
 */
public class ExchangeDialog extends MvpDialogFragment implements ExchangeVipView {

    /** What the VIP page hears from the dialog. */
    public interface ExchangeDialogListener {
        /** The exchange was asked for (the page shows its waiting dialog). */
        void onExchangeVip();

        /** The dialog went away. */
        void onDialogDismissed();

        /** VIP was bought with coins: the page loads its data again. */
        void reloadData();
    }

    private ExchangeDialogListener listener;
    private ExchangeInfoBean info;
    private boolean renewal;
    private ExchangePayAdapter adapter;
    private TextView balanceView;
    /**
     * The single presenter, built with this dialog as its view and handed to the base class
     * through getPresenters.
     */
    private final ExchangeVipPresenter presenter = new ExchangeVipPresenter(this);

    public void setExchangeDialogListener(ExchangeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected Presenter[] getPresenters() {
        return new Presenter[]{presenter};
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be missing; then info stays null, and bind and exchange do nothing until
        // setExchangeInfo supplies data.
        Bundle args = getArguments();
        if (args != null) {
            info = (ExchangeInfoBean) args.getSerializable("key_bundle");
            renewal = args.getBoolean("isrenewal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        // The renewal flag changes only the title text.
        title.setText(renewal ? "书币续费VIP" : "书币兑换VIP");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ExchangePayAdapter(new ArrayList<ExchangeInfoBean.PayListBean>(), getContext());
        list.setAdapter(adapter);
        root.addView(list);
        balanceView = new TextView(getContext());
        root.addView(balanceView);
        TextView exchange = new TextView(getContext());
        exchange.setText("立即兑换");
        exchange.setGravity(Gravity.CENTER);
        exchange.setPadding(pad, pad, pad, pad);
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
        root.addView(exchange);
        // Shows data that arrived before the view was built, whether from the arguments or from an
        // early setExchangeInfo.
        bind();
        return root;
    }

    /** Shows new offer data in the open dialog. */
    public void setExchangeInfo(ExchangeInfoBean info, boolean renewal) {
        this.info = info;
        this.renewal = renewal;
        bind();
    }

    private void bind() {
        // Before onCreateView the views do not exist, so the data is only stored; the bind call at
        // the end of onCreateView shows it later.
        if (adapter == null || info == null) {
            return;
        }
        adapter.replaceAll(info.getPayList());
        String balance = info.getBalance();
        // A null or empty balance clears the line instead of showing the label with nothing after
        // it.
        balanceView.setText(balance == null || balance.length() == 0 ? "" : "书币余额：" + balance);
    }

    private void exchange() {
        List<ExchangeInfoBean.PayListBean> offers = info == null ? null : info.getPayList();
        if (offers == null || offers.isEmpty()) {
            return;
        }
        int configId;
        try {
            // Only the first offer is exchanged. A null or non-numeric config id such as "abc"
            // becomes 0, while "12" becomes 12.
            configId = Integer.parseInt(offers.get(0).getConfigId());
        } catch (Exception e) {
            configId = 0;
        }
        // The listener hears of the exchange before the request starts, so its waiting state
        // begins first.
        if (listener != null) {
            listener.onExchangeVip();
        }
        presenter.exchangeVip(configId);
    }

    @Override
    public void onActionSuccess(String action, Object data) {
        if ("ACTION_POST_EXCHANGE_VIP".equals(action)) {
            ToastUtils.showMessage("兑换成功");
            if (listener != null) {
                listener.reloadData();
            }
            // Allows the dismissal even after the host's state has been saved. The dismissal then
            // runs onDismiss, so the listener gets onDialogDismissed after reloadData.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActionFailure(String action, int code, String msg) {
        // The dialog stays open after a failure, yet the listener is told it was dismissed; the
        // button can be pressed again.
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    /** Drops the listener (the page is going away). */
    public void release() {
        // After this, every listener callback above is skipped.
        listener = null;
    }
}
