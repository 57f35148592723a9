/*
 * Builds a white vertical card in code and shows it at once. The card holds a prompt, the cover
 * loaded through ImageUtils, the book name and a full-width read button. The read button closes
 * the card before it runs the caller's listener, and a touch outside the card also closes it.
 */
package com.tortemex.fread.bookview.view.batchbuy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.fread.framework.utils.ImageUtils;

/**
 * Offer to read the book a copied link names (fread://clipboardRead): its cover and name, and a
 * read button that runs the given listener and closes. Shows itself when created.
 */
public class ClipboardBookDialog extends Dialog {

    private final TextView nameView;
    private final Button readButton;

    public ClipboardBookDialog(Activity activity, String bookName, String bookCover, final View.OnClickListener readListener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Sixteen density-independent pixels in device pixels, reused for the padding and the
        // cover size; at density 2.0 it is 32, so the cover box below is 192 by 256 pixels.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText("是否继续阅读剪贴板中的书籍？");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(title);

        ImageView cover = new ImageView(activity);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(cover, new LinearLayout.LayoutParams(pad * 6, pad * 8));
        ImageUtils.loadImage(cover, bookCover);

        nameView = new TextView(activity);
        nameView.setText(bookName);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(nameView);

        readButton = new Button(activity);
        readButton.setText("立即阅读");
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so the card is gone before the listener runs; a null
                // listener only closes it.
                dismiss();
                if (readListener != null) {
                    readListener.onClick(v);
                }
            }
        });
        root.addView(readButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setCanceledOnTouchOutside(true);
        // Over a finishing activity the card is built but never shown; the caller still gets the
        // instance.
        if (!activity.isFinishing()) {
            show();
        }
    }

    /**
     * Exposes the live name view, so a caller can change the text after creation.
     */
    public TextView getNameView() {
        return nameView;
    }

    public Button getReadButton() {
        return readButton;
    }
}
