/*
 * Lets the user edit a nickname and return it to the caller as an activity result. initViews wires
 * the back, save and clear controls and fills the field from the OLD_NAME_KEY intent extra. On
 * save, onClick trims the input, checks its length and then calls isValidName. Only a name that
 * passes is sent back under NEW_NAME_KEY with RESULT_OK; a failed check shows a toast and keeps
 * the screen open, while back closes it without setting a result.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.ui.ToastUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填写名字
 */
public class ChangeNameActivity extends FYBaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared with the caller: it passes the current name under OLD_NAME_KEY and
     * reads the edited name back under NEW_NAME_KEY.
     */
    public static final  String OLD_NAME_KEY = "old_name";
    public static final  String NEW_NAME_KEY = "new_name";

    private EditText           nameEditText;
    private ImageView          clearIcon;

    private String             oldName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        ((TextView)findViewById(R.id.nva_title)).setText(R.string.fy_usercenter_title_nick);
        nameEditText = (EditText) findViewById(R.id.nick_et);
        clearIcon = (ImageView) findViewById(R.id.iv_close_icon);
        initListeners();
        showOldName();
    }

    /**
     * With no old name the clear icon is hidden. Otherwise the icon is shown and the cursor is
     * moved to the end of the text, so an old name "reader01" puts the cursor at index 8.
     */
    private void showOldName() {
        if (getIntent() != null) {
            oldName = getIntent().getStringExtra(OLD_NAME_KEY);
            nameEditText.setText(oldName == null ? "" : oldName);
        }
        if (TextUtils.isEmpty(oldName)) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
            nameEditText.setSelection(oldName.length());
        }
    }

    private void initListeners() {
        findViewById(R.id.nva_back).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        //添加监听
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    /**
     * Only the first character is tested, because the pattern is matched against a one-character
     * substring: "9abc" gives true, "a9bc" gives false, and null gives false.
     */
    public boolean startsWithDigit(String str) {
        if (null == str) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        //是否以数字开头
        Matcher isNum = pattern.matcher(str.substring(0, 1));
        return isNum.matches();
    }

    /**
     * Both checks must pass: every character must be in the allowed class, and the first must not
     * be a digit. For example "ab_01" passes, "01ab" fails on its first character, and "a b" fails
     * on the space. onClick calls this only after its length check, so name has at least two
     * characters when substring(0, 1) runs.
     */
    public boolean isValidName(String name) {
        if (null == name) {
            return false;
        }
        //验证是否只含汉字、字母、数字和下划线
        Pattern pattern = Pattern.compile("[一-龥\\w]+");
        Matcher isNum = pattern.matcher(name);
        //是否以数字开头
        Matcher all = Pattern.compile("[0-9]*").matcher(name.substring(0, 1));

        return isNum.matches() && !all.matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nva_back) {
            finish();
        } else if (v.getId() == R.id.iv_close_icon) {
            nameEditText.setText("");
        } else if (v.getId() == R.id.rl_save) {
            String inputName = nameEditText.getText().toString().trim();
            // Length is measured after trimming, so "  a  " counts as 1 and is rejected. A
            // 13-character name is rejected here even though the pattern would accept it.
            if (inputName.length() < 2 || inputName.length() > 12) {
                ToastUtils.showMessage(getString(R.string.fy_toast_nick_name_rule));
            } else if (isValidName(nameEditText.getText().toString().trim())) {
                if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                    return;
                }
                Intent intent = new Intent();
                // The name sent back is the trimmed text, not the raw field content.
                intent.putExtra(NEW_NAME_KEY, nameEditText.getText().toString().trim());
                setResult(RESULT_OK,intent);
                finish();
            } else {
                ToastUtils.showMessage(getString(R.string.fy_toast_nick_name_rule_error));
            }
        }
    }

}
