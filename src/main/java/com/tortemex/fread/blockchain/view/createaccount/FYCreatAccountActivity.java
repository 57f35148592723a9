/*
 * Collects a password twice, checks it, and sends it in a create request. On an AccountInfo answer
 * that carries an address, it handles storage permission and writes the returned key to a key file
 * named from the address. Only after that does it record the address and open the success screen.
 * When the activity started under AccountNavigator.REQUEST_CODE comes back, this screen closes
 * too.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.account.AccountNavigator;
import com.tortemex.fread.account.AccountStore;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.FYBlockBaseActivity;
import com.tortemex.fread.blockchain.view.widget.PasswordEditText;
import com.tortemex.fread.crypto.WalletUtils;
import com.tortemex.fread.request.CreateAccountRequest;

/**
 * Creates a wallet account with a password (6-16 characters, typed twice). The server answers with
 * the address and the account's key, which is written to a key file before the address is added
 * to the user's accounts.
 */
public class FYCreatAccountActivity extends FYBlockBaseActivity {
    /**
     * Both password fields cap input at 16 characters themselves; the length check below still
     * tests the trimmed value.
     */
    private PasswordEditText passwordInput;
    private PasswordEditText confirmInput;

    @Override
    protected void initViews() {
        addText("title", getString(R.string.fy_wallet_create), 20);
        addText("tips", getString(R.string.fy_password_tips), 12);
        passwordInput = addPassword("password", getString(R.string.fy_intput_password));
        confirmInput = addPassword("confirm", getString(R.string.fy_intput_new_password_agin));
        addButton("create", getString(R.string.fy_wallet_create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });
    }

    private void createAccount() {
        // Both inputs are trimmed before any check, so leading or trailing spaces are never part
        // of the password that is sent.
        String password = passwordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        // The length must be 6 to 16 after trimming: "abc12" (5) is refused with the input prompt
        // as the toast, while "abc123" passes.
        if (password.length() < 6 || password.length() > 16) {
            WalletUtils.showToast(getString(R.string.fy_intput_password), false);
            return;
        }
        // The mismatch check runs only after the length passes, so a short password never shows
        // the mismatch message.
        if (!password.equals(confirm)) {
            WalletUtils.showToast(getString(R.string.fy_two_cipher_inconsistencies), false);
            return;
        }
        new CreateAccountRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (!(result instanceof AccountInfo)) {
                    return;
                }
                AccountInfo account = (AccountInfo) result;
                // An answer without an address is dropped silently, since both the key file name
                // and the stored entry come from it.
                if (TextUtils.isEmpty(account.getAddress())) {
                    return;
                }
                // Permission handling comes before the key file write in the same callback.
                AccountStore.checkStoragePermission(FYCreatAccountActivity.this, account);
                int saved = WalletUtils.saveKeyFile(WalletUtils.buildKeyFileName(account.getAddress()), account.getKeyStore());
                // On a failed write the address is not stored and the success screen does not
                // open, so no account gets listed whose key was never saved.
                if (saved == WalletUtils.RESULT_ERROR) {
                    WalletUtils.showToast(getString(R.string.fy_wallet_key_not_saved), false);
                    return;
                }
                AccountStore.addAccount(account.getAddress());
                AccountNavigator.openCreateAccountSuccess(FYCreatAccountActivity.this, account);
            }

            @Override
            public void onMessage(String message) {
                WalletUtils.showToast(message, false);
            }
        }, password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: whatever the activity started with REQUEST_CODE returns,
        // this screen finishes.
        if (requestCode == AccountNavigator.REQUEST_CODE) {
            finish();
        }
    }
}
