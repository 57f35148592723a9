/*
 * Places a text column, the excerpt above the author line, beside a fixed 110×74dp picture on the
 * right. setImageUrl loads into the picture that layoutParts created.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Hot-spot item with a small picture beside the excerpt.
 */
public class FYInformationflowSmallView extends FYInformationflowBaseView<FYInformationflowSmallView> {
    private ImageView image;

    public FYInformationflowSmallView(Context context) {
        super(context);
    }

    public FYInformationflowSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutParts(Context context, LinearLayout infoRow) {
        setOrientation(HORIZONTAL);
        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        textColumn.addView(contentText, matchWrap());
        textColumn.addView(infoRow, matchWrap());
        // Width 0 with weight 1 gives the text column whatever width the picture row leaves.
        addView(textColumn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        image = addImage(context, 110, 74);
        addView(imageRow);
    }

    public FYInformationflowSmallView setImageUrl(String url) {
        load(image, url);
        return this;
    }
}
