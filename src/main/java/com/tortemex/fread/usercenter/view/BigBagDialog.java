package com.tortemex.fread.usercenter.view;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.FYBookCallBack;

/**
 * The big gift bag of a full sign-in week: the card draw for the given week day; shown on
 * construction, the callback runs when it closes.
 */
public class BigBagDialog extends SignDrawDialog {

    public BigBagDialog(AppCompatActivity activity, String weekId, FYBookCallBack callback) {
        super(activity, weekId, callback);
    }
}
