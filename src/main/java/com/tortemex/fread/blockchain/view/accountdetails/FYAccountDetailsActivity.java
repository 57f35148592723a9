/*
 * Shows one account's name, address, balance and history, all taken from a single details request
 * for the address passed in the "account" extra. The same request runs again after a successful
 * rename, so the screen then shows the name the server holds. Without an account extra, nothing is
 * loaded and renaming does nothing.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.adapter.AccountDetailsAdapter;
import com.tortemex.fread.blockchain.model.AccountDetails;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.model.TradingInfo;
import com.tortemex.fread.blockchain.view.FYBlockBaseActivity;
import com.tortemex.fread.crypto.WalletUtils;
import com.tortemex.fread.dialog.NormalDialog;
import com.tortemex.fread.dialog.RenameDialog;
import com.tortemex.fread.request.AccountDetailsRequest;
import com.tortemex.fread.request.RenameAccountRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * One account from the server: name, address, balance and its history; the name can be changed.
 */
public class FYAccountDetailsActivity extends FYBlockBaseActivity {
    /**
     * Comes from the intent extra and may be null, which is why loadDetails starts only when it is
     * set and showRename checks it.
     */
    private AccountInfo account;
    private TextView nameView;
    private TextView addressView;
    private TextView balanceView;
    private AccountDetailsAdapter detailsAdapter;
    /**
     * Handed to the adapter when it is built; each load then passes the adapter a new trading list
     * through replaceItems.
     */
    private final List<TradingInfo> records = new ArrayList<>();

    @Override
    protected void initViews() {
        account = (AccountInfo) getIntent().getSerializableExtra("account");
        addText("title", getString(R.string.fy_wallet_details), 20);
        nameView = addText("name", "", 16);
        addressView = addText("address", "", 12);
        balanceView = addText("balance", "", 16);
        addButton("rename", getString(R.string.fy_blockchain_rename), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRename();
            }
        });
        RecyclerView list = new RecyclerView(this);
        list.setTag("records");
        list.setLayoutManager(new LinearLayoutManager(this));
        detailsAdapter = new AccountDetailsAdapter(this, records);
        list.setAdapter(detailsAdapter);
        column.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The details request needs the address, so it is skipped when no account was passed; the
        // labels then stay empty.
        if (account != null) {
            loadDetails();
        }
    }

    private void loadDetails() {
        new AccountDetailsRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Any answer other than AccountDetails leaves the screen as it was.
                if (!(result instanceof AccountDetails)) {
                    return;
                }
                AccountDetails details = (AccountDetails) result;
                // Name and balance are set on the held account as well as shown, so that object
                // matches what is displayed.
                account.setAccountName(details.getAccountName());
                account.setBalance(details.getBalance());
                nameView.setText(getString(R.string.fy_wallet_name, details.getAccountName()));
                addressView.setText(getString(R.string.fy_wallet_address, details.getAddress()));
                balanceView.setText(getString(R.string.fy_wallet_balance, details.getBalance()));
                // Each reload hands the adapter the full trading list from the latest answer.
                detailsAdapter.replaceItems(details.getTradingList());
            }

            @Override
            public void onMessage(String message) {
                WalletUtils.showToast(message, false);
            }
        }, account.getAddress(), true);
    }

    private void showRename() {
        if (account == null) {
            return;
        }
        // Declared final so the confirm callback can read the typed name from this same dialog.
        final RenameDialog dialog = new RenameDialog(this, true);
        dialog.setButtonListener(new NormalDialog.ButtonListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void onConfirm() {
                // Surrounding spaces are removed; a name that is empty after trimming is dropped
                // with no request and no message.
                String name = dialog.getNewName().trim();
                if (name.length() == 0) {
                    return;
                }
                new RenameAccountRequest(FYAccountDetailsActivity.this, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // A successful rename starts a fresh details request instead of setting
                        // the name locally, so the label shows what the server stored.
                        loadDetails();
                    }

                    @Override
                    public void onMessage(String message) {
                        WalletUtils.showToast(message, false);
                    }
                }, account.getAddress(), name);
            }
        });
        dialog.show();
    }
}
