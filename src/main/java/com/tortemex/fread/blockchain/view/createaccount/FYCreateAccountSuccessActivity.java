/*
 * Shows a created account's address and the path of its key file as found by
 * WalletConfig.findKeyFile. A copy button puts the address on the clipboard, and a done button
 * returns RESULT_OK and closes.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import android.view.View;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.FYBlockBaseActivity;
import com.tortemex.fread.crypto.WalletUtils;
import com.tortemex.fread.wallet.config.WalletConfig;

import java.io.File;

/**
 * Shown after an account is created: its address (to copy) and where its key file lies.
 */
public class FYCreateAccountSuccessActivity extends FYBlockBaseActivity {

    @Override
    protected void initViews() {
        final AccountInfo account = (AccountInfo) getIntent().getSerializableExtra("account");
        addText("title", getString(R.string.fy_wallet_create_success), 20);
        // With no account extra the address is an empty string, so the texts below still format
        // without a null check.
        final String address = account == null ? "" : account.getAddress();
        addText("address", getString(R.string.fy_wallet_address, address), 14);
        File keyFile = WalletConfig.findKeyFile(address);
        // A key file that cannot be found shows as a dash instead of a path.
        addText("keyFile", getString(R.string.fy_wallet_key_saved, keyFile == null ? "-" : keyFile.getAbsolutePath()), 12);
        addButton("copy", getString(R.string.fy_wallet_copy_address), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletUtils.copyToClipboard(address);
            }
        });
        addButton("done", getString(R.string.fy_wallet_done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creating screen finishes when this result comes back to it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
