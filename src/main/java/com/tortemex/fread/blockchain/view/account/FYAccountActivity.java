/*
 * Shows the wallet screen: a list of stored account addresses, plus buttons to fetch the chain
 * count, open account creation, and bind an account from a chosen key file. Names and balances are
 * filled in afterwards, one server request per account. The list is rebuilt from AccountStore on
 * every resume and after each removal or bind, so changes made on other screens appear when the
 * user comes back. Tapping a row opens an options dialog; the index of the chosen option selects
 * details, extract, transfer or removal. Binding runs from the file dialog to onFileChosen, then
 * the bind request, then bound, which stores the key and the address.
 */
package com.tortemex.fread.blockchain.view.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.account.AccountNavigator;
import com.tortemex.fread.account.AccountStore;
import com.tortemex.fread.adapter.AccountAdapter;
import com.tortemex.fread.adapter.BaseRecyclerAdapter;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.FYBlockBaseActivity;
import com.tortemex.fread.blockchain.view.widget.dialog.ChooseFileDialogBuilder;
import com.tortemex.fread.crypto.WalletUtils;
import com.tortemex.fread.dialog.NormalDialog;
import com.tortemex.fread.dialog.OptionsDialog;
import com.tortemex.fread.request.AccountInfoRequest;
import com.tortemex.fread.request.BindAccountRequest;
import com.tortemex.fread.request.GetChainRequest;
import com.tortemex.fread.wallet.config.WalletConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The wallet: the user's accounts (addresses kept by AccountStore) with their balances from the
 * server, creating an account, binding one from its key file, and the chain waiting to be
 * extracted. Tapping an account offers its details, extract, transfer and removal.
 */
public class FYAccountActivity extends FYBlockBaseActivity implements ChooseFileDialogBuilder.OnFileChosenListener {
    /**
     * Built in initViews over the accounts list; rows are redrawn through it as each balance
     * arrives.
     */
    private AccountAdapter accountAdapter;
    /**
     * Backing list handed to the adapter when it is built; item clicks and balance updates look
     * rows up in this same list.
     */
    private final List<AccountInfo> accounts = new ArrayList<>();
    /**
     * Filled by loadChain with the formatted count and left empty until the first successful
     * fetch.
     */
    private TextView chainView;

    @Override
    protected void initViews() {
        addText("title", getString(R.string.fy_wallet_title), 20);
        chainView = addText("chain", "", 14);
        addButton("getChain", getString(R.string.fy_wallet_get_chain), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChain();
            }
        });
        addButton("create", getString(R.string.fy_wallet_create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountNavigator.openCreateAccount(FYAccountActivity.this);
            }
        });
        addButton("bind", getString(R.string.fy_wallet_bind), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletUtils.showChooseFileDialog(FYAccountActivity.this);
            }
        });
        RecyclerView list = new RecyclerView(this);
        list.setTag("accounts");
        list.setLayoutManager(new LinearLayoutManager(this));
        accountAdapter = new AccountAdapter(this, accounts);
        list.setAdapter(accountAdapter);
        column.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        accountAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check drops a click whose position no longer fits the list, so a
                // stale position after the list shrank cannot throw.
                if (position >= 0 && position < accounts.size()) {
                    showOptions(accounts.get(position));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in initViews refreshes the list after returning from any
        // screen opened from this one.
        loadAccounts();
    }

    /**
     * Returns the live list itself, so callers see exactly what the adapter was given.
     */
    public List<AccountInfo> getAccounts() {
        return accounts;
    }

    /** Lists the stored addresses, then asks the server for each one's name and balance. */
    private void loadAccounts() {
        // The store keeps one string that AccountStore.splitAccounts breaks into addresses; blank
        // entries are skipped so they never become rows.
        String stored = AccountStore.getAccounts();
        List<AccountInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(stored)) {
            for (String address : AccountStore.splitAccounts(stored)) {
                if (!TextUtils.isEmpty(address)) {
                    list.add(new AccountInfo(address));
                }
            }
        }
        // Rows appear at once with only their addresses; names and balances come later from the
        // requests below.
        accountAdapter.replaceItems(list);
        // Each account's request runs on its own, so answers can arrive in any order; each
        // callback writes into the AccountInfo it captured, not into a fixed position.
        for (final AccountInfo account : list) {
            new AccountInfoRequest(this, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result instanceof AccountInfo) {
                        AccountInfo info = (AccountInfo) result;
                        account.setAccountName(info.getAccountName());
                        account.setBalance(info.getBalance());
                        // The row is found by looking the captured object up in accounts when the
                        // answer arrives, so a row that has moved is still redrawn.
                        accountAdapter.notifyItemChanged(accounts.indexOf(account));
                    }
                }

                @Override
                public void onMessage(String message) {
                    // A failure only shows a toast, and the row keeps its address with no name or
                    // balance.
                    WalletUtils.showToast(message, false);
                }
            }, account.getAddress(), false);
        }
    }

    private void loadChain() {
        new GetChainRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The result is turned into text by String.valueOf and placed into the
                // fy_wallet_chain_num string.
                chainView.setText(getString(R.string.fy_wallet_chain_num, String.valueOf(result)));
            }

            @Override
            public void onMessage(String message) {
                WalletUtils.showToast(message, false);
            }
        });
    }

    private void showOptions(final AccountInfo account) {
        OptionsDialog dialog = new OptionsDialog(this);
        dialog.addOptions(Arrays.asList(getString(R.string.fy_wallet_details), getString(R.string.fy_wallet_extract),
                getString(R.string.fy_wallet_transfer), getString(R.string.fy_wallet_remove)));
        dialog.setOnOptionClickListener(new OptionsDialog.OnOptionClickListener() {
            @Override
            public void onOptionSelected(int index) {
                // The case numbers follow the order of the four labels added above, so adding or
                // reordering an option means renumbering these cases.
                switch (index) {
                    case 0:
                        AccountNavigator.openAccountDetails(FYAccountActivity.this, account);
                        break;
                    case 1:
                        AccountNavigator.openExtractChain(FYAccountActivity.this, account);
                        break;
                    case 2:
                        AccountNavigator.openExceptional(FYAccountActivity.this, account);
                        break;
                    case 3:
                        confirmRemove(account);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    private void confirmRemove(final AccountInfo account) {
        NormalDialog dialog = new NormalDialog(this, true);
        dialog.setTitleText(getString(R.string.fy_wallet_remove)).setContent(getString(R.string.fy_if_delete_account_text));
        dialog.setButtonListener(new NormalDialog.ButtonListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void onConfirm() {
                // The address is removed from storage first and the list is then rebuilt from
                // storage, so the screen shows what is stored.
                AccountStore.removeAccount(account.getAddress());
                loadAccounts();
            }
        });
        dialog.show();
    }

    /**
     * A key file chosen to bind its account: the address is in its name. The server confirms the
     * account (code 211: it is already this user's); the file is kept in the key store and the
     * address added to the list.
     */
    @Override
    public void onFileChosen(final String path) {
        // WalletConfig.addressOf takes the address from the file path; a file that yields no
        // address is ignored without a message.
        final String address = WalletConfig.addressOf(path);
        if (TextUtils.isEmpty(address)) {
            return;
        }
        new BindAccountRequest(this, new BindAccountRequest.BindAccountCallback() {
            @Override
            public void onBindResult(Object result, int code) {
                // Both callbacks lead to bound whatever the code, so an account the server reports
                // as already the user's is bound the same way as a new one.
                bound(path, address);
            }

            @Override
            public void onResult(Object result) {
                bound(path, address);
            }

            @Override
            public void onMessage(String message) {
                WalletUtils.showToast(message, false);
            }
        }, address);
    }

    private void bound(String path, String address) {
        File file = new File(path);
        // A file outside the key store folder is first saved through saveKeyFile under its own
        // name with a leading slash, e.g. picked/abc is saved as /abc. A file already in that
        // folder is used as it is.
        if (!file.getParentFile().getAbsolutePath().equals(new File(WalletConfig.keyStorePath).getAbsolutePath())) {
            try {
                // A RESULT_ERROR from saving, or any exception while reading or saving, stops
                // here, so the address is never added unless its key was saved.
                if (WalletUtils.saveKeyFile("/" + file.getName(), WalletUtils.loadvalue(path)) == WalletUtils.RESULT_ERROR) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // The address is added only after the key file is in place, and the list is then rebuilt
        // to show it.
        AccountStore.addAccount(address);
        loadAccounts();
    }
}
