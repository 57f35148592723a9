package com.tortemex.fread.usercenter.view.widget.pickview.listener;

import android.view.View;

/**
 * Gets the picker's custom top layout once it is inflated, to wire its own finish and cancel
 * buttons.
 */
public interface CustomPickerListener {
    void customLayout(View v);
}
