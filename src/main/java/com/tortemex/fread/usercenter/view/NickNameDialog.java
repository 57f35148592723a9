/*
 * Lets the user edit a nickname in a dialog that fills the window, with bottom gravity. The
 * constructor stores the starting nickname and the listener, then calls show(), and onCreate
 * builds the views through initViews. There are three exits: the navigation back view, the
 * custom_tv_btn button and the hardware back key. Each runs isValidNickname; on success it hands
 * the text to NickNameListener and dismisses, and on failure it shows a toast and leaves the
 * dialog open. Typed text is cut to 16 characters as it changes.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.usercenter.R;

import java.util.regex.Pattern;

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class NickNameDialog extends BaseDialog {
    private Context context;
    private NickNameListener listener;
    private EditText nickEditText;
    private String nickname;

    // The fields are set before show() because initViews, run from onCreate, reads nickname and
    // attaches click handlers that use listener.
    public NickNameDialog(Context context, String nickname, NickNameListener listener) {
        super(context);
        this.context = context;
        this.nickname = nickname;
        this.listener = listener;
        show();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText("昵称");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A valid name always has at least one character, so the isEmpty test passes
                // whenever this check does; only a null listener skips the callback.
                if(isValidNickname(nickEditText.getText().toString())) {
                    if (listener != null && !TextUtils.isEmpty(nickEditText.getText().toString())) {
                        listener.onNickSubmit("" + nickEditText.getText().toString());
                    }
                    dismiss();
                } else {
                    // Only this exit tells an empty field apart from one holding other symbols;
                    // the confirm button and the back key show the special-symbol message in both
                    // cases.
                    if(TextUtils.isEmpty(nickEditText.getText().toString())) {
                        CommonUtils.showToast("昵称不能为空", false);
                    } else {
                        CommonUtils.showToast("昵称不能使用特殊符号", false);
                    }

                }
            }
        });

        nickEditText = (EditText) findViewById(R.id.nick_et);
        nickEditText.setText(""+ nickname);
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text longer than 16 characters is cut to its first 16; e.g. a 17-character paste
                // becomes 16. The setText call re-enters this watcher, but 16 characters does not
                // trigger the cut again.
                if (s.toString().length() > 16){
                    CommonUtils.showToast("昵称最多显示16个中文", false);
                    nickEditText.setText(s.toString().substring(0, 16));
                    nickEditText.setSelection(nickEditText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.custom_tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidNickname(nickEditText.getText().toString())) {
                    if (listener != null && !TextUtils.isEmpty(nickEditText.getText().toString())) {
                        listener.onNickSubmit(""+nickEditText.getText().toString());
                    }
                    dismiss();
                } else {
                    CommonUtils.showToast("昵称不能使用特殊符号", false);
                }

            }
        });
    }

    // Receives the accepted text just before the dialog dismisses itself; it is never called for a
    // name that fails isValidNickname.
    public interface NickNameListener {
        void onNickSubmit(String nickname);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed, so a dialog holding an invalid name stays open instead
        // of being cancelled by the default back handling; other keys go to super.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if(isValidNickname(nickEditText.getText().toString())) {
                if (listener != null && !TextUtils.isEmpty(nickEditText.getText().toString())) {
                    listener.onNickSubmit("" + nickEditText.getText().toString());
                }
                dismiss();
            } else {
                CommonUtils.showToast("昵称不能使用特殊符号", false);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Matches the whole string against one or more characters from U+4E00 to U+9FA5 or \w, which
    // in Java's default mode is ASCII letters, digits and underscore. For example "abc_12" passes,
    // "a b" fails on the space, and "" fails because + needs at least one character. The pattern
    // is compiled again on every call.
    public static boolean isValidNickname(String nickname) {
        String namePattern = "[\u4E00-\u9FA5\\w]+";
        Pattern pattern = Pattern.compile(namePattern);
        return pattern.matcher(nickname).matches();
    }

    // Sets the content view and wires it up before calling super.onCreate. It then gives the
    // window the PopuAnimationDown animation, bottom gravity and full width and height; touching
    // outside cancels the dialog.
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.fy_changenick_layout);

        initViews();

        {
            setCanceledOnTouchOutside(true);
        }

        super.onCreate(savedInstanceState);

        final Window win = getWindow();

        win.setWindowAnimations(R.style.PopuAnimationDown);

        final WindowManager.LayoutParams params = win.getAttributes();

        params.gravity = Gravity.BOTTOM;

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        win.setAttributes(params);

    }

}
