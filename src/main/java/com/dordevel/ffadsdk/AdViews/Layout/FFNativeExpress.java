/*
 * Builds a white native ad card as wide as the screen, made of child views placed by absolute
 * margins inside a RelativeLayout. bindData clears the card. It then either adds a view that the
 * AdMaterial supplies or, picked by the material's title string, lays out one of three templates:
 * one large image, a row of images, or a small image beside a text line. Each template derives
 * every size from the screen width. Each also adds a small label from createTitleView and a
 * clickable feedback area from createFeedbackButton, and starts an ImageLoadTask per image.
 * isViewVisible forwards to the BaseNativeAd given through setFFAdItem.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.R;
import com.dordevel.ffadsdk.ad.material.AdMaterial;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.DeviceUtils;
import com.dordevel.ffadsdk.image.ImageLoadTask;
import com.dordevel.ffadsdk.nativead.BaseNativeAd;

public class FFNativeExpress extends FFAdView {

    private Context context;
    private RelativeLayout closeBtnLayout;
    /**
     * Read only when createFeedbackButton builds its icon, so it must be set before bindData. With
     * false the icon is INVISIBLE, which keeps its space, and the surrounding area still reacts to
     * clicks.
     */
    public Boolean closeBtnVisible = false;
    /**
     * Set through setFFAdItem and used by isViewVisible, which does not check it for null.
     */
    private BaseNativeAd adItem;

    public RelativeLayout getCloseBtnLayout() {
        return closeBtnLayout;
    }

    public FFNativeExpress(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Lays out a title row, then one image per entry of getImages() in a single row, then the
     * label and feedback area under that row. At 1080px wide, dblRatio is 1.5 and offset is 39, so
     * each item is ((1080 - 78) - 12) / 3 = 330px wide. A fourth image would start at 39 + 1008 =
     * 1047px.
     */
    private void renderGroupImage(AdMaterial adMaterial) {
        // sizes are designed for a 720px wide screen and scaled to the real width
        double dblRatio = (double)AdUtils.getScreenWidth(context) / 720;

        // offset is the side padding and the base gap, rounded up; margin is the bottom padding,
        // truncated. At a 720px width they are exactly 26 and 24.
        int offset = (int) Math.ceil(26 * dblRatio);
        int margin = (int) (24 * dblRatio);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = AdUtils.getScreenWidth(context);
        lp.topMargin = 0;
        lp.leftMargin = 0;

        this.setLayoutParams(lp);

        TextView titleView = new TextView(context);
        this.addView(titleView);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = offset;
        titleLp.rightMargin = offset;
        titleLp.topMargin = (int)(18 * dblRatio);
        titleLp.height = DeviceUtils.dip2px(context, 24);
        titleView.setLayoutParams(titleLp);
        titleView.setTextSize(17);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        // Setting null after END leaves no ellipsis, so a single-line title too long for the row
        // is cut off rather than ending in dots.
        titleView.setEllipsize(null);
        titleView.setText(adMaterial.getId());

        // three images side by side, each with the same aspect ratio
        double itemSize = ((AdUtils.getScreenWidth(context) - offset * 2) - 4 * dblRatio * 2) / 3;
        int itemWidth = (int)Math.ceil(itemSize);
        // At 1080px: 330 / 1.5172413793103448 ≈ 217.5, rounded up to 218px.
        int itemHeight = (int)Math.ceil(itemSize / 1.5172413793103448);
        // Stays 0 when getImages() is empty, which puts the label 9dp from the top and the
        // feedback area at the top of the card.
        int lastImageTop = 0;
        for (int index = 0; index < adMaterial.getImages().size(); index ++) {
            ImageView imageView = new ImageView(context);

            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every image shares one top: the title's top plus its height plus a 7*dblRatio gap.
            imageLayoutParams.topMargin = titleLp.height + titleLp.topMargin + (int)(7 * dblRatio);
            imageLayoutParams.width = itemWidth;
            imageLayoutParams.height = itemHeight;
            // Each step is one item width plus a 4*dblRatio gap. At 1080px the left edges are 39,
            // 375 and 711, so the third image ends at 1041 = 1080 - 39.
            imageLayoutParams.leftMargin = offset + (int)((itemWidth + 4 * dblRatio) * index);
            imageView.setLayoutParams(imageLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            ImageLoadTask task = new ImageLoadTask(context, imageView);
            task.execute(adMaterial.getImages().get(index));
            this.addView(imageView);

            lp.width = AdUtils.getScreenWidth(context);
            // Gets the same value on every iteration; the height is replaced after the loop, once
            // the label's position is known.
            lp.height = imageLayoutParams.topMargin + imageLayoutParams.height + offset * 2 + DeviceUtils.dip2px(context, 17);
            lp.topMargin = 0;
            lp.leftMargin = 0;
            this.setLayoutParams(lp);
            lastImageTop = imageLayoutParams.topMargin + itemHeight;
        }

        // The label sits 9dp below the bottom of the image row and shows getImageUrl() as its
        // text.
        TextView titleTextView = createTitleView(offset,DeviceUtils.dp2px(context, 9) + lastImageTop, adMaterial.getImageUrl());
        this.addView(titleTextView);
        RelativeLayout.LayoutParams titleTextViewParams = (RelativeLayout.LayoutParams)titleTextView.getLayoutParams();
        // lp is the params object already applied to this view, so this final height, one margin
        // below the label, updates it in place.
        lp.height = titleTextViewParams.topMargin + titleTextViewParams.height + margin;
        // The feedback area's right edge is at screenWidth - offset. It spans from the image row's
        // bottom down to offset above the card's bottom, and it receives the label's top and
        // height to position its icon.
        RelativeLayout closeBtnLy = createFeedbackButton(AdUtils.getScreenWidth(context) - offset, lastImageTop, lp.height - offset - lastImageTop, titleTextViewParams.topMargin, titleTextViewParams.height);
        this.addView(closeBtnLy);
    }

    /**
     * Lays out a title row, then one image from getImages().get(0) spanning the width between the
     * side paddings, then the label 18*dblRatio below it. getImages() must hold at least one
     * entry.
     */
    private void renderSingleImage(AdMaterial adMaterial) {
        double dblRatio = (double)AdUtils.getScreenWidth(context) / 720;

        int offset = (int) Math.ceil(26 * dblRatio);
        int margin = (int) (24 * dblRatio);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = AdUtils.getScreenWidth(context);
        lp.topMargin = 0;
        lp.leftMargin = 0;

        this.setLayoutParams(lp);

        TextView titleView = new TextView(context);
        ImageView imageView = new ImageView(context);
        this.addView(titleView);
        this.addView(imageView);

        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = offset;
        titleLp.width = AdUtils.getScreenWidth(context) - offset * 2;
        titleLp.topMargin = margin;
        titleLp.height = DeviceUtils.dip2px(context, 24);
        titleView.setLayoutParams(titleLp);

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.topMargin = titleLp.height + titleLp.topMargin + (int)(7 * dblRatio);
        imageLayoutParams.leftMargin = offset;
        imageLayoutParams.rightMargin = offset;

        // 16:9 image
        imageLayoutParams.height = (int) Math.ceil((double)(AdUtils.getScreenWidth(context) - offset * 2) * 9 / 16);
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        titleView.setTextSize(17);
        titleView.setEllipsize(null);
        titleView.setTextColor(Color.parseColor("#252525"));
        titleView.setSingleLine(true);
        imageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        ImageLoadTask task = new ImageLoadTask(context, imageView);
        task.execute(adMaterial.getImages().get(0));
        titleView.setText(adMaterial.getId());

        lp.width = AdUtils.getScreenWidth(context);
        lp.topMargin = 0;
        lp.leftMargin = 0;

        TextView titleTextView = createTitleView(offset,imageLayoutParams.topMargin + imageLayoutParams.height + (int)(18 * dblRatio), adMaterial.getImageUrl());
        this.addView(titleTextView);
        RelativeLayout.LayoutParams titleTextViewParams = (RelativeLayout.LayoutParams)titleTextView.getLayoutParams();
        lp.height = titleTextViewParams.topMargin + titleTextViewParams.height + margin;
        // The feedback area fills the band from the image's bottom to the card's bottom, with its
        // right edge at screenWidth - offset.
        RelativeLayout closeBtnLy = createFeedbackButton(AdUtils.getScreenWidth(context) - offset, imageLayoutParams.topMargin + imageLayoutParams.height, lp.height - imageLayoutParams.topMargin - imageLayoutParams.height, titleTextViewParams.topMargin, titleTextViewParams.height);
        this.addView(closeBtnLy);
        // Applied again so the view gets lp with its final height after all children are added.
        this.setLayoutParams(lp);
    }

    /**
     * Lays out a 142x80dp image in the top-right corner and a single-line title to its left with
     * the same top and height. The label and the feedback area are tied to the image's bottom
     * edge.
     */
    private void renderImageText(AdMaterial adMaterial) {
        double dblRatio = (double)AdUtils.getScreenWidth(context) / 720;

        int offset = (int) Math.ceil(26 * dblRatio);
        int margin = (int) (24 * dblRatio);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = AdUtils.getScreenWidth(context);
        lp.topMargin = 0;
        lp.leftMargin = 0;

        this.setLayoutParams(lp);

        TextView titleView = new TextView(context);
        ImageView imageView = new ImageView(context);
        this.addView(titleView);
        this.addView(imageView);

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.topMargin = offset;
        imageLayoutParams.width = DeviceUtils.dp2px(context, 142);
        imageLayoutParams.height = DeviceUtils.dp2px(context, 80);
        // Right-aligns the image: its left edge is the screen width minus its own width minus
        // offset.
        imageLayoutParams.leftMargin = AdUtils.getScreenWidth(context) - imageLayoutParams.width - offset;

        imageView.setLayoutParams(imageLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A provisional height, replaced once the label has been placed.
        lp.height = imageLayoutParams.topMargin * 2 + imageLayoutParams.height;

        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = offset;
        // Leaves room for the image plus a gap of offset on each side of it.
        titleLp.rightMargin = offset * 2 + imageLayoutParams.width;
        titleLp.topMargin = offset;
        titleLp.height = imageLayoutParams.height;
        titleView.setLayoutParams(titleLp);
        titleView.setTextSize(17);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        imageView.setBackgroundColor(Color.parseColor("#f5f5f5"));

        // The y passed here is overwritten once the label's params are read back.
        TextView titleTextView = createTitleView(offset,imageLayoutParams.topMargin + imageLayoutParams.height, adMaterial.getImageUrl());
        this.addView(titleTextView);
        RelativeLayout.LayoutParams titleTextViewParams = (RelativeLayout.LayoutParams)titleTextView.getLayoutParams();
        // align the label with the bottom edge of the image
        titleTextViewParams.topMargin = imageLayoutParams.topMargin + imageLayoutParams.height - titleTextViewParams.height;

        lp.height = imageLayoutParams.topMargin + imageLayoutParams.height + margin;
        // The feedback area is 30dp tall and ends at the image's bottom. Its right edge is one
        // offset left of the image, which is the end of the title column.
        RelativeLayout closeBtnLy = createFeedbackButton(AdUtils.getScreenWidth(context) - offset * 2 - imageLayoutParams.width, imageLayoutParams.topMargin + imageLayoutParams.height - DeviceUtils.dip2px(context, 30), DeviceUtils.dip2px(context, 30), titleTextViewParams.topMargin, titleTextViewParams.height);
        this.addView(closeBtnLy);

        ImageLoadTask task = new ImageLoadTask(context, imageView);
        task.execute(adMaterial.getImages().get(0));
        titleView.setText(adMaterial.getId());
    }

    public void setFFAdItem(BaseNativeAd adItem) {
        this.adItem = adItem;
    }

    /**
     * Rebuilds the card on every call: removeAllViews drops any earlier template or supplied view
     * first. A material with its own view skips the templates. Otherwise the title string picks
     * one, and a title matching no case adds nothing. A null title makes the String switch throw
     * NullPointerException. resume() runs in both branches.
     */
    public void bindData(AdMaterial adMaterial) {
        this.removeAllViews();
        this.setBackgroundColor(Color.parseColor("#FFFFFF"));

        if (adMaterial.getView() == null) {
            switch (adMaterial.getTitle()) {
                case "I_SINGLE_IMAGE_INFO":
                    renderSingleImage(adMaterial);
                    break;
                case "I_GROUP_IMAGE_INFO":
                    renderGroupImage(adMaterial);
                    break;
                case "I_IMAGE_TEXT_INFO":
                    renderImageText(adMaterial);
                    break;
            }
        } else {
            this.addView(adMaterial.getView());
        }

        resume();
    }

    /**
     * Builds the small single-line label at absolute position (x, y) through its left and top
     * margins. It is 13dp tall and at least 24dp wide, otherwise as wide as its text, centered on
     * the ff_textview_style background. Callers read the returned params back to size the card and
     * place the feedback area.
     */
    private TextView createTitleView(int x, int y, String text) {
        TextView titleTextView = new TextView(context);
        titleTextView.setSingleLine(true);
        titleTextView.setTextSize(DeviceUtils.scaleTextSize(context, 9));
        titleTextView.setText(text);
        titleTextView.setMinWidth(DeviceUtils.dp2px(context, 24));
        titleTextView.setTextColor(Color.parseColor("#2576D1"));
        titleTextView.setIncludeFontPadding(false);
        titleTextView.setLineSpacing(0, 1);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(null);
        titleTextView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams titleTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextViewParams.leftMargin = x;
        titleTextViewParams.height = DeviceUtils.dp2px(context, 13);
        titleTextViewParams.topMargin = y;
        titleTextView.setLayoutParams(titleTextViewParams);

        // setBackground exists from API 16; older versions set the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            titleTextView.setBackground(context.getResources().getDrawable(R.drawable.ff_textview_style));
        } else {
            titleTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ff_textview_style));
        }

        return titleTextView;
    }

    /**
     * Returns a 34dp-wide container whose right edge is at x, whose top is at y and whose height
     * is given. A click anywhere in it calls the inherited release(). Inside, a 7dp icon is pinned
     * right with a 4dp gap, placed against the label whose absolute top and height are marginTop
     * and textHeight.
     */
    private RelativeLayout createFeedbackButton(int x, int y, int height, int marginTop, int textHeight) {
        int roundCornerWidth = DeviceUtils.dp2px(context, 7);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = DeviceUtils.dp2px(context, 34);
        lp.height = height;
        RelativeLayout closeBtnLy = new RelativeLayout(context);
        closeBtnLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        closeBtnLy.setLayoutParams(lp);

        RelativeLayout.LayoutParams roundLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        roundLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        roundLp.width = roundCornerWidth;
        roundLp.height = roundCornerWidth;
        roundLp.rightMargin = DeviceUtils.dp2px(context, 4);
        // vertically center the icon on the label
        roundLp.topMargin = marginTop - y + (int) ((textHeight - roundCornerWidth) * 0.5F);
        ImageView roundImageView = new ImageView(context);
        closeBtnLy.addView(roundImageView);
        roundImageView.setLayoutParams(roundLp);
        roundImageView.setVisibility(closeBtnVisible ? View.VISIBLE : View.INVISIBLE);
        roundImageView.setBackgroundResource(R.drawable.icon_feedback);

        // The left margin is x minus the width, so x marks the right edge, not the left.
        lp.leftMargin = x - lp.width;
        lp.topMargin = y;

        return closeBtnLy;
    }

    /**
     * Calls render() on the item from setFFAdItem, which must have run first, since adItem is not
     * null-checked here.
     */
    public void isViewVisible() {
        adItem.render();
    }

    /**
     * Only empties the card; adItem and closeBtnVisible keep their values.
     */
    public void canCheck() {
        this.removeAllViews();
    }
}
