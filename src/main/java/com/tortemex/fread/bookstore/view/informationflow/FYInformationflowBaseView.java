/*
 * Builds the shared parts of a hot-spot feed item in code and lets each subclass arrange them. The
 * constructor creates the excerpt text (at most three lines), an empty horizontal picture row and
 * an author/comment-count line, then calls layoutParts once to add these in the subclass's order.
 * addImage puts a picture into the picture row and returns it for the subclass to keep. The self
 * type T lets the chained setters return the subclass, so a chain such as
 * setAuthor(a).setContent(c) can go on with the subclass's own setters.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.framework.utils.ImageUtils;

/**
 * Common part of the hot-spot feed items: the excerpt, its pictures and a line with the author
 * and the comment count, built in code. The subclasses place the pictures (one big, one small
 * beside the text, or a row of three).
 */
public abstract class FYInformationflowBaseView<T extends FYInformationflowBaseView<T>> extends LinearLayout {
    protected TextView contentText;
    protected TextView authorText;
    protected TextView commentText;
    protected LinearLayout imageRow;

    public FYInformationflowBaseView(Context context) {
        this(context, null);
    }

    public FYInformationflowBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = CommonUtils.dpToPx(15f);
        // Top and bottom padding is half the side padding, with integer division; for example,
        // 45px sides give 22px top and bottom.
        setPadding(pad, pad / 2, pad, pad / 2);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentText.setTextColor(Color.parseColor("#22293E"));
        contentText.setMaxLines(3);
        imageRow = new LinearLayout(context);
        imageRow.setOrientation(HORIZONTAL);
        LinearLayout infoRow = new LinearLayout(context);
        infoRow.setOrientation(HORIZONTAL);
        authorText = new TextView(context);
        authorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        authorText.setTextColor(Color.parseColor("#999999"));
        commentText = new TextView(context);
        commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        commentText.setTextColor(Color.parseColor("#999999"));
        commentText.setPadding(pad, 0, 0, 0);
        infoRow.addView(authorText);
        infoRow.addView(commentText);
        // layoutParts runs inside the superclass constructor, before the subclass's field
        // initializers. Any field it assigns must therefore have no initializer, or that
        // initializer would overwrite the value afterwards.
        layoutParts(context, infoRow);
    }

    /** Adds content, pictures and the info row in the subclass's arrangement. */
    protected abstract void layoutParts(Context context, LinearLayout infoRow);

    /**
     * A widthDp of 0 or less shares the row by weight 1, so three such calls split it into thirds;
     * a positive width is fixed, for example 110×74dp. Each picture gets a 4dp margin on the top,
     * right and bottom.
     */
    protected ImageView addImage(Context context, int widthDp, int heightDp) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                widthDp <= 0 ? 0 : CommonUtils.dpToPx(widthDp), CommonUtils.dpToPx(heightDp), widthDp <= 0 ? 1f : 0f);
        lp.setMargins(0, CommonUtils.dpToPx(4f), CommonUtils.dpToPx(4f), CommonUtils.dpToPx(4f));
        imageRow.addView(image, lp);
        return image;
    }

    protected static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null url is passed on as an empty string, and a null image is skipped.
     */
    protected static void load(ImageView image, String url) {
        if (image != null) {
            ImageUtils.loadImage(image, url == null ? "" : url);
        }
    }

    public T setAuthor(String author) {
        authorText.setText(author == null ? "" : author);
        return self();
    }

    public T setCommentNum(String commentNum) {
        commentText.setText(commentNum == null ? "" : commentNum);
        return self();
    }

    public T setContent(String content) {
        contentText.setText(content == null ? "" : content);
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast holds because each subclass names itself as T.
        return (T) this;
    }

    public String getContent() {
        return contentText.getText().toString();
    }
}
