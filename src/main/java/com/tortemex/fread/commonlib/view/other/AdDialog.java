/*
 * Builds its whole layout in code and shows itself from the constructor, so callers only construct
 * it. buildView adds the title and content lines when they are non-empty, then five full-width
 * buttons: four pass the same title, content, link and icon to a ShareHelper call and then
 * dismiss, and the last only dismisses. With no share info or activity, or a finishing activity,
 * the constructor returns before any content is set and the dialog is never shown.
 */
package com.tortemex.fread.commonlib.view.other;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.model.NewShareInfo;

/**
 * Share card shown at once on construction: the share title and text, and buttons that share the
 * link to WeChat friends, WeChat moments, QQ or QZone through ShareHelper, or close the card.
 * Nothing is shown when the activity is finishing or there is nothing to share.
 */
public class AdDialog extends Dialog {

    /**
     * Passed to ShareHelper with each share; protected so subclasses such as ShareAdDialog can
     * reach both fields.
     */
    protected final Activity activity;
    protected final NewShareInfo shareInfo;

    public AdDialog(Activity activity, NewShareInfo shareInfo) {
        super(activity);
        this.activity = activity;
        this.shareInfo = shareInfo;
        // The check follows super because a constructor must call super first; returning here
        // keeps show from opening a window for a finishing activity.
        if (shareInfo == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView());
        setCanceledOnTouchOutside(true);
        show();
    }

    /**
     * Builds one centred line of text; its padding is in raw pixels, not dp.
     */
    private TextView text(String value, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        return view;
    }

    private Button button(String label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        // A missing or empty title or content only drops that line; the buttons are added in every
        // case.
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            root.addView(text(shareInfo.getTitle(), 17, Color.parseColor("#22293E")));
        }
        if (!TextUtils.isEmpty(shareInfo.getContent())) {
            root.addView(text(shareInfo.getContent(), 14, Color.parseColor("#646977")));
        }
        // Read once into finals that every click listener shares, so the buttons use the values
        // present when the card was built.
        final String title = shareInfo.getTitle();
        final String content = shareInfo.getContent();
        final String link = shareInfo.getLinkUrl();
        final String icon = shareInfo.getIconUrl();
        // One params object serves all five buttons: as wide as the card, as tall as their
        // content.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(button("微信好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareToWeixin(activity, title, content, link, icon);
                // Dismissed as soon as the share call returns, whatever it did.
                dismiss();
            }
        }), lp);
        root.addView(button("朋友圈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareToWeixinCircle(activity, title, content, link, icon);
                dismiss();
            }
        }), lp);
        root.addView(button("QQ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareToQQ(activity, title, content, link, icon);
                dismiss();
            }
        }), lp);
        root.addView(button("QQ空间", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareToQZone(activity, title, content, link, icon);
                dismiss();
            }
        }), lp);
        root.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }), lp);
        return root;
    }
}
