/*
 * A centered TextView, styled in code with red text on a light red background, that holds a single
 * message. setMessage and getMessage write and read that text, and a null message is shown as
 * empty.
 */
package com.tortemex.fread.bookstore.view.message;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The one-line notice MessageToast slides in over the hot-spot feed ("n new items").
 */
public class FYMessageView extends TextView {

    public FYMessageView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.parseColor("#FF3D3D"));
        setBackgroundColor(Color.parseColor("#FFF1F1"));
    }

    public void setMessage(String message) {
        setText(message == null ? "" : message);
    }

    public String getMessage() {
        // Returns the text as it is displayed.
        return getText().toString();
    }
}
