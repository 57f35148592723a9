/*
 * Shows a drawable in a full-screen, focusable popup with a transparent background. The drawable
 * is placed into the layout's image view once, at construction, and a tap on the content closes
 * the popup.
 */
package com.talnoria.tapRead.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talnoria.tapRead.R;

public class EnlargePopupWindow extends PopupWindow {
    public EnlargePopupWindow(Context context, Drawable drawable){
        super(context);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setTouchable(true);
        // Focusable lets the popup take key events, such as back, while it is shown.
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popu_enlarge_layout,null);
        ImageView img  = contentView.findViewById(R.id.enlarge_img);
        setContentView(contentView);
        img.setImageDrawable(drawable);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
