/*
 * Shows the signed-in account and its bound phone, with rows that open the phone-binding and
 * password-change screens. createLayoutView builds a padded vertical column of text rows through
 * row. The first two rows are kept as fields and filled by onResume from UserInfoStore, where a
 * missing user counts as an empty name and phone.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.loginRegister.ChangePswActivity;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;

/**
 * Account management (settings): the account name and bound phone, with the entries to bind a
 * phone and to change the password.
 */
public class AccountManageActivity extends FYBaseFragmentActivity {

    private TextView accountView;
    private TextView phoneView;

    /**
     * Zero rather than a layout resource; this screen builds its views in code in
     * createLayoutView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createLayoutView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // These two rows start empty and are kept so onResume can write the account name and phone
        // into them.
        accountView = row(root, "");
        phoneView = row(root, "");
        row(root, "绑定手机").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountManageActivity.this, FYBindPhoneActivity.class));
            }
        });
        row(root, "修改密码").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountManageActivity.this, ChangePswActivity.class));
            }
        });
        return root;
    }

    /**
     * Adds a 16sp text row with 12dp vertical padding to root and returns it, so callers can keep
     * it or attach a click listener; at density 2 the padding is 24 pixels.
     */
    private TextView row(LinearLayout root, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        root.addView(view);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so a phone bound on the pushed screen shows when
        // the user comes back.
        UserInfo user = new UserInfoStore().getUserInfo();
        String name = user == null ? "" : user.getUsername();
        accountView.setText("账号：" + (name == null ? "" : name));
        // The phone stored under this preference key comes first. Only when it is null or empty is
        // the user record's number used, and if that is also empty the row shows the unbound text.
        String phone = new UserInfoStore().getPrefString("phoneNumfy");
        if (phone == null || phone.length() == 0) {
            phone = user == null ? "" : user.getPhoneNum();
        }
        phoneView.setText("手机：" + (phone == null || phone.length() == 0 ? "未绑定" : phone));
    }
}
