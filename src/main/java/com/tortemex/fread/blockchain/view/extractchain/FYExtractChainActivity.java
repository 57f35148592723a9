/*
 * Extracts an amount from the passed account. The user types an amount and an 11-digit phone
 * number, asks for an SMS code, and types the code. One request then sends amount, phone, code and
 * address. The phone check runs both when the code is requested and when extracting, because the
 * number can be edited in between. Success shows the server's answer or a done message and closes
 * the screen.
 */
package com.tortemex.fread.blockchain.view.extractchain;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.FYBlockBaseActivity;
import com.tortemex.fread.crypto.WalletUtils;
import com.tortemex.fread.request.ExtractChainRequest;
import com.tortemex.fread.request.MsgAuthCodeRequest;

/**
 * Extracts chain from an account: the amount, the phone number, and the SMS code the server sends
 * to it.
 */
public class FYExtractChainActivity extends FYBlockBaseActivity {
    private AccountInfo account;
    private EditText amountInput;
    private EditText phoneInput;
    private EditText codeInput;

    @Override
    protected void initViews() {
        account = (AccountInfo) getIntent().getSerializableExtra("account");
        addText("title", getString(R.string.fy_wallet_extract), 20);
        addText("address", getString(R.string.fy_wallet_address, account == null ? "" : account.getAddress()), 12);
        // A missing account, or a balance that was not loaded, shows a dash.
        addText("balance", getString(R.string.fy_wallet_balance, account == null || account.getBalance() == null ? "-" : account.getBalance()), 14);
        amountInput = addEdit("amount", getString(R.string.fy_wallet_amount), true);
        phoneInput = addEdit("phone", getString(R.string.fy_intput_phonenum), true);
        codeInput = addEdit("code", getString(R.string.fy_intput_msm_code), true);
        addButton("getCode", getString(R.string.fy_set_code), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        addButton("extract", getString(R.string.fy_wallet_extract), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extract();
            }
        });
    }

    private boolean phoneValid(String phone) {
        // matches needs the whole string to fit: a 1 followed by exactly ten digits. For example,
        // 10000000000 passes, while 1000000000 (ten digits in all) and 20000000000 fail.
        return phone.matches("1\\d{10}");
    }

    private void requestCode() {
        String phone = phoneInput.getText().toString().trim();
        if (!phoneValid(phone)) {
            WalletUtils.showToast(getString(R.string.fy_intput_phonenum_for_right), false);
            return;
        }
        new MsgAuthCodeRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Moves the cursor to the code field once the code has been sent; the result
                // itself is not read.
                codeInput.requestFocus();
            }

            @Override
            public void onMessage(String message) {
                WalletUtils.showToast(message, false);
            }
        }, phone);
    }

    private void extract() {
        // Without an account there is no address to extract from, so nothing happens and no
        // message shows.
        if (account == null) {
            return;
        }
        String amount = amountInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Checks run in field order (amount, phone, code), and only the first failure is shown.
        if (TextUtils.isEmpty(amount)) {
            WalletUtils.showToast(getString(R.string.fy_wallet_amount), false);
            return;
        }
        if (!phoneValid(phone)) {
            WalletUtils.showToast(getString(R.string.fy_intput_phonenum_for_right), false);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            WalletUtils.showToast(getString(R.string.fy_intput_msm_code), false);
            return;
        }
        new ExtractChainRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null answer shows the generic done text; any other answer is shown as the
                // server sent it, through String.valueOf.
                WalletUtils.showToast(result == null ? getString(R.string.fy_wallet_done_ok) : String.valueOf(result), false);
                finish();
            }

            @Override
            public void onMessage(String message) {
                WalletUtils.showToast(message, false);
            }
        }, amount, phone, code, account.getAddress());
    }
}
