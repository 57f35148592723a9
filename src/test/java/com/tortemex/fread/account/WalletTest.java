/*
 * Drives the wallet screens against the shared stub server. openWallet grants storage permissions,
 * logs reader01 in on a TapTestSupport host and follows AccountNavigator to FYAccountActivity; the
 * tests then find views by tag, move to each newly started screen with next() and poll with await.
 * Server state lives in SERVER.store(): tests set and read wallet chain balances, owners and the
 * SMS codes the server issued directly. Accounts are made through the real create screen and get
 * key files, so later steps in a test, such as rebinding or transferring, depend on the create
 * step that ran earlier in the same test.
 */
package com.tortemex.fread.account;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.blockChain.R;
import com.talnoria.tapRead.TapTestSupport;
import com.tortemex.fread.adapter.AccountAdapter;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreatAccountActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreateAccountSuccessActivity;
import com.tortemex.fread.blockchain.view.exceptional.FYExceptionalActivity;
import com.tortemex.fread.blockchain.view.extractchain.FYExtractChainActivity;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.wallet.config.WalletConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.Store;

import static com.talnoria.tapRead.TapTestSupport.SERVER;
import static com.talnoria.tapRead.TapTestSupport.await;
import static com.talnoria.tapRead.TapTestSupport.dialogView;
import static com.talnoria.tapRead.TapTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet: behind the login gate the wallet link opens the account screen; an account
 * made with a password gets its key file and the server's account; balance and details come from
 * the server; rename, bind from the key file, extract with an SMS code, and a signed transfer the
 * server checks (a wrong password is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Permissions and login are set up before any wallet screen opens; the account screen is then
     * built from the intent AccountNavigator started, so it receives that intent's extras.
     */
    private static ActivityController<FYAccountActivity> openWallet() throws Exception {
        TapTestSupport.Host host = TapTestSupport.host();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TapTestSupport.login(host, "reader01", "read1234");
        AccountNavigator.openAccount(host);
        return Robolectric.buildActivity(FYAccountActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /**
     * Views are looked up by tag, not by id; a tag that matches nothing makes the click throw a
     * NullPointerException.
     */
    private static void click(android.app.Activity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    private static String text(android.app.Activity activity, String tag) {
        return ((TextView) activity.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
    }

    private static void input(android.app.Activity activity, String tag, String value) {
        ((EditText) activity.getWindow().getDecorView().findViewWithTag(tag)).setText(value);
    }

    /** Creates an account on the create screen and returns its address. */
    private static String createAccount(FYAccountActivity wallet, String password) throws Exception {
        click(wallet, "create");
        final FYCreatAccountActivity create = next(wallet, FYCreatAccountActivity.class);
        input(create, "password", password);
        input(create, "confirm", password);
        click(create, "create");
        // The success screen opens asynchronously. peekNextStartedActivity does not remove the
        // intent, so next() can still take it afterwards.
        await("account created", () -> shadowOf(create).peekNextStartedActivity() != null);
        FYCreateAccountSuccessActivity success = next(create, FYCreateAccountSuccessActivity.class);
        String address = text(success, "address");
        // The address label is a caption followed by a full-width colon and the address;
        // everything after the first such colon is kept, and with no colon indexOf gives -1, so
        // the whole text is kept.
        return address.substring(address.indexOf('：') + 1);
    }

    /** Taps the account's row and picks an option of its menu. */
    private static void option(FYAccountActivity wallet, int position, int option) throws Exception {
        Thread.sleep(450); // the list takes one click per 400 ms
        // An AT_MOST height lets the list wrap its rows; it is then laid out at its measured
        // height so that row views exist to be clicked.
        RecyclerView list = (RecyclerView) wallet.getWindow().getDecorView().findViewWithTag("accounts");
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // option indexes this fixed order: 0 details, 1 extract, 2 transfer, 3 remove. dialogView
        // finds the menu entry by its label text.
        int[] labels = {R.string.fy_wallet_details, R.string.fy_wallet_extract, R.string.fy_wallet_transfer, R.string.fy_wallet_remove};
        dialogView(options, wallet.getString(labels[option])).performClick();
    }

    @Test
    public void walletLinkIsBehindLoginGate() throws Exception {
        TapTestSupport.Host host = TapTestSupport.host();
        // what fread://danWallet does (UrlSchemeHandler): the login gate, then the account screen
        assertFalse(AppConfig.checkBookCache(host));
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        TapTestSupport.login(host, "reader01", "read1234");
        assertTrue("logged in, the gate lets the wallet open", AppConfig.checkBookCache(host));
        AccountNavigator.openAccount(host);
        next(host, FYAccountActivity.class);
    }

    @Test
    public void createShowRenameAndBindAccount() throws Exception {
        ActivityController<FYAccountActivity> controller = openWallet();
        final FYAccountActivity wallet = controller.get();
        assertEquals(0, wallet.getAccounts().size());

        final String address = createAccount(wallet, "wallet88");
        final Store.Wallet stored = SERVER.store().wallets.get(address);
        assertEquals("reader01", stored.owner);
        // The created account must have a key file located under WalletConfig.keyStorePath.
        File keyFile = WalletConfig.findKeyFile(address);
        assertNotNull("key file", keyFile);
        assertTrue(keyFile.getAbsolutePath().startsWith(WalletConfig.keyStorePath));

        // balance from the server
        stored.chain = 50;
        // The test relies on pause and resume to make the screen ask the server again, so that the
        // chain value of 50 set just above shows up as the balance.
        controller.pause().resume();
        await("balance", () -> wallet.getAccounts().size() == 1 && "50".equals(wallet.getAccounts().get(0).getBalance()));

        // details and rename
        option(wallet, 0, 0);
        final FYAccountDetailsActivity details = next(wallet, FYAccountDetailsActivity.class);
        await("details", () -> text(details, "balance").contains("50"));
        click(details, "rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename)).setText("零花钱");
        rename.findViewById(R.id.normal_confirm).performClick();
        await("renamed", () -> text(details, "name").contains("零花钱"));
        // The rename has to reach the server's stored wallet, not only the details screen.
        assertEquals("零花钱", stored.accountName);

        // removed from the list, then bound again from its key file
        option(wallet, 0, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.normal_confirm).performClick();
        assertEquals(0, wallet.getAccounts().size());
        click(wallet, "bind");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        int item = 0;
        // Scans the chooser's items until one matches the key file's name, then clicks that item.
        while (!keyFile.getName().equals(String.valueOf(chooser.getListView().getAdapter().getItem(item)))) {
            item++;
        }
        shadowOf(chooser).clickOnItem(item);
        await("bound", () -> wallet.getAccounts().size() == 1);
        assertEquals(address, wallet.getAccounts().get(0).getAddress());
    }

    @Test
    public void extractWithSmsCodeAndSignedTransfer() throws Exception {
        ActivityController<FYAccountActivity> controller = openWallet();
        final FYAccountActivity wallet = controller.get();
        String address = createAccount(wallet, "secret66");
        final Store.Wallet stored = SERVER.store().wallets.get(address);
        stored.chain = 40;
        controller.pause().resume();
        await("account", () -> wallet.getAccounts().size() == 1);
        // Sums chain over every stored wallet owned by reader01, because the chain label is
        // expected to show that owner's total rather than one account's balance.
        int chain = 0;
        for (Store.Wallet w : SERVER.store().wallets.values()) {
            chain += "reader01".equals(w.owner) ? w.chain : 0;
        }
        final String total = String.valueOf(chain);
        click(wallet, "getChain");
        // The total follows a full-width colon in the label.
        await("chain", () -> text(wallet, "chain").endsWith("：" + total));

        // extract 15 with the SMS code the server sent
        option(wallet, 0, 1);
        final FYExtractChainActivity extract = next(wallet, FYExtractChainActivity.class);
        input(extract, "amount", "15");
        input(extract, "phone", "13800000000");
        click(extract, "getCode");
        // The server keeps the code it sent under the phone number; the test reads it from there
        // and types it in.
        await("sms code", () -> SERVER.store().authCodes.get("13800000000") != null);
        input(extract, "code", SERVER.store().authCodes.get("13800000000"));
        click(extract, "extract");
        // The extract takes 15 from this account's 40 on the server, leaving 25.
        await("extracted", () -> stored.chain == 25);

        // a transfer: refused with a wrong password, then signed and accepted
        final Store.Wallet target = new Store.Wallet();
        target.address = "0xfeed";
        target.owner = "reader02";
        target.pwd = "other123";
        SERVER.store().wallets.put(target.address, target);
        option(wallet, 0, 2);
        FYExceptionalActivity transfer = next(wallet, FYExceptionalActivity.class);
        input(transfer, "toAddress", target.address);
        input(transfer, "amount", "10");
        click(transfer, "send");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password_password)).setText("wrong000");
        password.findViewById(R.id.password_confirm).performClick();
        // The wrong password is refused with a toast, and the balance stays at 25.
        await("refused", () -> "密码错误".equals(TapTestSupport.toastText()));
        assertEquals(25, stored.chain);
        click(transfer, "send");
        password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password_password)).setText("secret66");
        password.findViewById(R.id.password_confirm).performClick();
        // A send of 10 with the right password arrives at the target and leaves 25 - 10 = 15.
        await("sent", () -> target.chain == 10);
        assertEquals(15, stored.chain);
    }
    @Test
    public void accountListSetToFewerAccountsShowsThem() throws Exception {
        FYAccountActivity wallet = openWallet().get();
        RecyclerView list = (RecyclerView) wallet.getWindow().getDecorView().findViewWithTag("accounts");
        AccountAdapter adapter = (AccountAdapter) list.getAdapter();
        // Two rows are added and laid out, then the items are replaced with a single one; after
        // the next layout, position 1 must have no view holder, so only one row is shown.
        adapter.addItem(new AccountInfo("0xa1"));
        adapter.addItem(new AccountInfo("0xa2"));
        int width = android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY);
        int height = android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST);
        list.measure(width, height);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        adapter.setItems(java.util.Collections.singletonList(new AccountInfo("0xa3")));
        list.measure(width, height);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(null, list.findViewHolderForAdapterPosition(1));
    }

    @Test
    public void extractOpenedWithoutAccountDoesNotCrash() throws Exception {
        ActivityController<FYAccountActivity> controller = openWallet();
        // The extract screen is started without an "account" extra; tapping extract must leave it
        // open rather than finishing it.
        FYExtractChainActivity extract = Robolectric.buildActivity(FYExtractChainActivity.class,
                new android.content.Intent(controller.get(), FYExtractChainActivity.class)).setup().get();
        input(extract, "amount", "5");
        input(extract, "phone", "13900000000");
        input(extract, "code", "123456");
        click(extract, "extract");
        assertFalse(extract.isFinishing());
    }

    @Test
    public void mismatchedPasswordsAndWrongSmsCodeAreRefused() throws Exception {
        ActivityController<FYAccountActivity> controller = openWallet();
        FYAccountActivity wallet = controller.get();
        int before = SERVER.store().wallets.size();
        click(wallet, "create");
        FYCreatAccountActivity create = next(wallet, FYCreatAccountActivity.class);
        input(create, "password", "abc12345");
        input(create, "confirm", "abc12346");
        click(create, "create");
        // The mismatch toast is checked with no wait, right after the tap, before the matching
        // confirmation is entered.
        assertEquals(create.getString(R.string.fy_two_cipher_inconsistencies), TapTestSupport.toastText());
        input(create, "confirm", "abc12345");
        click(create, "create");
        await("account created", () -> SERVER.store().wallets.size() == before + 1);
        Store.Wallet stored = null;
        for (Store.Wallet w : SERVER.store().wallets.values()) {
            stored = w;
        }
        stored.chain = 9;
        // This extract screen gets the newly created account as its "account" extra.
        FYExtractChainActivity extract = Robolectric.buildActivity(FYExtractChainActivity.class,
                new android.content.Intent(wallet, FYExtractChainActivity.class)
                        .putExtra("account", new com.tortemex.fread.blockchain.model.AccountInfo(stored.address))).setup().get();
        input(extract, "amount", "5");
        input(extract, "phone", "13900000000");
        click(extract, "getCode");
        await("sms code", () -> SERVER.store().authCodes.get("13900000000") != null);
        // Picks a code that always differs from the one the server sent: "000000", or "111111"
        // when the server's code is "000000".
        input(extract, "code", "000000".equals(SERVER.store().authCodes.get("13900000000")) ? "111111" : "000000");
        click(extract, "extract");
        await("refused", () -> "验证码错误".equals(TapTestSupport.toastText()));
        // The refused extract leaves the wallet's chain at 9.
        assertEquals(9, stored.chain);
    }
}
