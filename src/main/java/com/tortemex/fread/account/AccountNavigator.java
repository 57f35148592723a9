/*
 * Starts each account screen through an explicit Intent built from the caller's Context. The
 * screens that act on one account get the AccountInfo as the "account" extra, so that object must
 * be storable in an Intent and each target must read it under that same key. Only the
 * create-success screen is started for a result, which is why it alone takes an Activity.
 */
package com.tortemex.fread.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreatAccountActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreateAccountSuccessActivity;
import com.tortemex.fread.blockchain.view.exceptional.FYExceptionalActivity;
import com.tortemex.fread.blockchain.view.extractchain.FYExtractChainActivity;

public class AccountNavigator {
    /**
     * Request code sent with the create-success screen; the calling Activity gets 32 back in
     * onActivityResult and can tell that return apart from others.
     */
    public static final int REQUEST_CODE = 32;
    public static void openAccount(Context context){
        Intent intent = new Intent(context, FYAccountActivity.class);
        context.startActivity(intent);
    }

    public static void openCreateAccount(Context context){
        Intent intent = new Intent(context, FYCreatAccountActivity.class);
        context.startActivity(intent);
    }

    public static void openExtractChain(Context context, AccountInfo account){
        Intent intent = new Intent(context, FYExtractChainActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    public static void openAccountDetails(Context context, AccountInfo account){
        Intent intent = new Intent(context, FYAccountDetailsActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    public static void openExceptional(Context context, AccountInfo account){
        Intent intent = new Intent(context, FYExceptionalActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    /**
     * startActivityForResult exists on Activity, not on Context, so this opener needs an Activity
     * rather than any Context.
     */
    public static void openCreateAccountSuccess(Activity context, AccountInfo account){
        Intent intent = new Intent(context, FYCreateAccountSuccessActivity.class);
        intent.putExtra("account", account);
        context.startActivityForResult(intent, REQUEST_CODE);
    }
}
