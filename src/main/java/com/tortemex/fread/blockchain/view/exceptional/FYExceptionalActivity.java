/*
 * Sends an amount from the passed account to a typed address. The inputs are checked, a password
 * dialog opens, and send reads the account's key file. It then passes address, recipient, amount,
 * password and key to one request. Success shows a toast and closes the screen; a failure only
 * shows the server's message and keeps the inputs for another try.
 */
package com.tortemex.fread.blockchain.view.exceptional;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.FYBlockBaseActivity;
import com.tortemex.fread.crypto.WalletUtils;
import com.tortemex.fread.dialog.PasswordDialog;
import com.tortemex.fread.request.ExceptionalRequest;
import com.tortemex.fread.wallet.config.WalletConfig;

import java.io.File;

/**
 * Sends chain from an account to another address. After the password is typed, the request is
 * signed with the key from the account's key file; the server checks password and signature.
 */
public class FYExceptionalActivity extends FYBlockBaseActivity {
    /**
     * Comes from the "account" extra and may be null; the address label is then empty and send
     * stops before any request.
     */
    private AccountInfo account;
    private EditText toAddressInput;
    private EditText amountInput;

    @Override
    protected void initViews() {
        account = (AccountInfo) getIntent().getSerializableExtra("account");
        addText("title", getString(R.string.fy_wallet_transfer), 20);
        addText("address", getString(R.string.fy_wallet_address, account == null ? "" : account.getAddress()), 12);
        toAddressInput = addEdit("toAddress", getString(R.string.fy_wallet_to_address), false);
        amountInput = addEdit("amount", getString(R.string.fy_wallet_amount), true);
        addButton("send", getString(R.string.fy_wallet_transfer), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPassword();
            }
        });
    }

    private void askPassword() {
        // Read and checked before the dialog opens, then captured as finals, so the password
        // callback sends the values typed at that moment.
        final String toAddress = toAddressInput.getText().toString().trim();
        final String amount = amountInput.getText().toString().trim();
        // Each empty field is named by reusing its hint text as the toast.
        if (TextUtils.isEmpty(toAddress)) {
            WalletUtils.showToast(getString(R.string.fy_wallet_to_address), false);
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            WalletUtils.showToast(getString(R.string.fy_wallet_amount), false);
            return;
        }
        PasswordDialog dialog = new PasswordDialog(this);
        dialog.setPasswordListener(new PasswordDialog.OnPasswordConfirmListener() {
            @Override
            public void onPasswordConfirm(String password) {
                // The password reaches send as typed; whether it is empty is checked there, not
                // here.
                send(toAddress, amount, password);
            }
        });
        dialog.show();
    }

    private void send(String toAddress, String amount, String password) {
        if (account == null) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            WalletUtils.showToast(getString(R.string.fy_intput_password), false);
            return;
        }
        // The key file is looked up by address on each send, so a file removed since the screen
        // opened is noticed here.
        File keyFile = WalletConfig.findKeyFile(account.getAddress());
        String key;
        try {
            // A missing file gives null and any read error is turned into null, so both end in the
            // same no-key toast below.
            key = keyFile == null ? null : WalletUtils.loadvalue(keyFile.getAbsolutePath()).trim();
        } catch (Exception e) {
            key = null;
        }
        // Without a key nothing is sent; because the value was trimmed, a file holding only
        // whitespace also counts as missing.
        if (TextUtils.isEmpty(key)) {
            WalletUtils.showToast(getString(R.string.fy_wallet_no_key), false);
            return;
        }
        new ExceptionalRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                WalletUtils.showToast(getString(R.string.fy_wallet_done_ok), false);
                finish();
            }

            @Override
            public void onMessage(String message) {
                WalletUtils.showToast(message, false);
            }
        }, account.getAddress(), toAddress, amount, password, key);
    }
}
