/*
 * Builds the wallet screens' views in code: createLayoutView returns a ScrollView wrapping one
 * vertical LinearLayout, and the add helpers append tagged widgets to that column in the order
 * they are called, each stretched to full width. column is assigned only in createLayoutView, so
 * every add call must come after it has run. Each helper returns the new view, so a subclass can
 * keep it or look it up later by its tag.
 */
package com.tortemex.fread.blockchain.view;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.blockchain.view.widget.PasswordEditText;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

/**
 * Base of the wallet screens: a titled column built in code. Views carry a tag naming their role,
 * so the screen (and a test) can find them with findViewWithTag.
 */
public abstract class FYBlockBaseActivity extends FYBaseFragmentActivity {
    protected LinearLayout column;

    @Override
    protected int getLayoutId() {
        // 0 names no layout resource; the view tree comes from createLayoutView instead.
        return 0;
    }

    @Override
    protected View createLayoutView() {
        ScrollView scroll = new ScrollView(this);
        column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for all four sides of the column.
        int pad = CommonUtils.dp2px(16f);
        column.setPadding(pad, pad, pad, pad);
        // The column matches the scroll view's width but wraps its height, so a long form scrolls
        // instead of being squeezed.
        scroll.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    protected TextView addText(String tag, CharSequence text, int sizeSp) {
        TextView view = new TextView(this);
        view.setTag(tag);
        view.setText(text);
        view.setTextSize(sizeSp);
        // setTextSize takes sp here, and 6 dp above and below keeps stacked texts apart.
        view.setPadding(0, CommonUtils.dp2px(6f), 0, CommonUtils.dp2px(6f));
        column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    protected EditText addEdit(String tag, String hint, boolean number) {
        EditText view = new EditText(this);
        view.setTag(tag);
        view.setHint(hint);
        view.setSingleLine(true);
        // When number is true the keyboard offers digits only, with no sign or decimal point; when
        // false the default text input stays.
        if (number) {
            view.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Unlike addEdit, this sets neither single-line nor an input type, so the widget's own
     * settings apply.
     */
    protected PasswordEditText addPassword(String tag, String hint) {
        PasswordEditText view = new PasswordEditText(this);
        view.setTag(tag);
        view.setHint(hint);
        column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    protected Button addButton(String tag, String text, View.OnClickListener listener) {
        Button view = new Button(this);
        view.setTag(tag);
        view.setText(text);
        view.setOnClickListener(listener);
        column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
