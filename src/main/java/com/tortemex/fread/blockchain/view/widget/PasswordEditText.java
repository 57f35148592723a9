/*
 * Configures a single-line password field whose typed text is masked and capped at 16 characters.
 * Both constructors apply the same setup, so fields built in code and fields inflated from layouts
 * behave alike.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password field of the wallet: hidden text, at most 16 characters.
 */
public class PasswordEditText extends AppCompatEditText {
    public PasswordEditText(Context context) {
        super(context);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        // setFilters replaces any input filters set earlier, including one from a layout length
        // attribute, so this cap is the only filter.
        setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(16)});
    }
}
