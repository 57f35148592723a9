/*
 * Shows one story entry as an avatar beside a column of name, text and picture, with the side
 * chosen by isLead. setInditeBean binds an entry and chooses text or picture; the avatar and
 * content clicks read the bound bean, so clicks before binding do nothing or send a null bean.
 * Subclasses supply isLead, and the adapter sets the two listeners.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.image.ViewUtils;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.adapter.BaseListAdapter;

/**
 * A spoken entry: the actor's avatar and name beside a text bubble or a picture. Tapping the avatar
 * edits the actor; tapping the bubble or picture reports the entry.
 */
public abstract class FYStoryItemView extends LinearLayout {
    protected CircleImageView avatarView;
    protected TextView nameView;
    protected TextView textView;
    protected ImageView imageView;
    private FYInditeBean inditeBean;
    /**
     * Reused for avatar taps, so tapping an entry's avatar edits that entry's actor.
     */
    private FYActorBar.ActorBarListener actorBarListener;
    private BaseListAdapter.OnStoryItemListener itemListener;

    public FYStoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = CommonUtils.dp2px(40f);
        avatarView = new CircleImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        // isLead runs during this constructor, before a subclass's fields are set, so it must
        // answer without them.
        content.setGravity(isLead() ? Gravity.END : Gravity.START);
        nameView = new TextView(context);
        nameView.setTextSize(11);
        textView = new TextView(context);
        textView.setTextSize(15);
        int pad = CommonUtils.dp2px(8f);
        textView.setPadding(pad, pad, pad, pad);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams contentParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        // For the lead, the content goes first and the avatar last, putting the avatar on the
        // right.
        if (isLead()) {
            addView(content, contentParams);
            addView(avatarView, new LayoutParams(size, size));
        } else {
            addView(avatarView, new LayoutParams(size, size));
            addView(content, contentParams);
        }
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until an entry is bound.
                if (actorBarListener != null && inditeBean != null) {
                    actorBarListener.onEditActor(inditeBean.getActorBean());
                }
            }
        });
        OnClickListener entryClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The position is passed as -1, so the listener must identify the entry by the
                    // bean.
                    itemListener.onItemClick(v, -1, inditeBean);
                }
            }
        };
        textView.setOnClickListener(entryClick);
        imageView.setOnClickListener(entryClick);
    }

    /** The lead speaks from the right, everyone else from the left. */
    protected abstract boolean isLead();

    public void setActorBarEven(FYActorBar.ActorBarListener listener) {
        this.actorBarListener = listener;
    }

    public void setOnItemListener(BaseListAdapter.OnStoryItemListener listener) {
        this.itemListener = listener;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The isIcon argument, not the bean's flag, decides between text and picture.
     */
    public void setInditeBean(FYInditeBean bean, boolean isIcon) {
        this.inditeBean = bean;
        FYActorBean actor = bean.getActorBean();
        nameView.setText(actor == null ? "" : actor.getActor());
        // A null or empty avatar shows the default icon; both branches set the image, so a rebound
        // view never keeps another actor's avatar.
        if (actor != null && actor.getAvatar() != null && actor.getAvatar().length() > 0) {
            ViewUtils.loadImage(avatarView, actor.getAvatar(), CommonUtils.dp2px(40f));
        } else {
            avatarView.setImageResource(R.mipmap.story_avatar_icon);
        }
        String text = bean.getStoryBean().getText();
        if (isIcon) {
            textView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            // For a picture entry the text is its url; it is set as the view's tag and the bean
            // goes to loadStoryImage, whose inherited size is the shown size.
            imageView.setTag(text);
            ViewUtils.loadStoryImage(imageView, text, bean);
        } else {
            // Each branch hides the other view, so a rebound row shows only one of text or
            // picture.
            imageView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }
}
