/*
 * Stacks the excerpt, a row of three equal-width pictures 74dp tall and the author line
 * vertically. setImages fills the pictures from the first entries of a list.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot-spot item with a row of up to three pictures under the excerpt.
 */
public class FYInformationflowItemView extends FYInformationflowBaseView<FYInformationflowItemView> {
    private List<ImageView> images;

    public FYInformationflowItemView(Context context) {
        super(context);
    }

    public FYInformationflowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutParts(Context context, LinearLayout infoRow) {
        setOrientation(VERTICAL);
        addView(contentText, matchWrap());
        // The list is created here, not at its declaration, because layoutParts runs during the
        // superclass constructor.
        images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add(addImage(context, 0, 74));
        }
        addView(imageRow, matchWrap());
        addView(infoRow, matchWrap());
    }

    /** Shows the first three pictures; unused places stay blank. */
    public FYInformationflowItemView setImages(List imgs) {
        for (int i = 0; i < images.size(); i++) {
            ImageView image = images.get(i);
            if (imgs != null && i < imgs.size()) {
                image.setVisibility(View.VISIBLE);
                // Entries can be of any type; each one is turned into a url string with
                // String.valueOf.
                load(image, String.valueOf(imgs.get(i)));
            } else {
                // INVISIBLE rather than GONE keeps the blank place, so the shown pictures keep
                // their one-third width; for example, two urls leave the third place empty.
                image.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }
}
