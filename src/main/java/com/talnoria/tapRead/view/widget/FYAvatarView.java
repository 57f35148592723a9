package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.image.ViewUtils;
import com.talnoria.tapRead.model.FYActorBean;

/**
 * An actor's avatar with its role badge and name. Checked marks the actor that speaks next; an
 * OnCheckChanger (ActorCheckManager) keeps one checked in a list.
 */
public class FYAvatarView extends LinearLayout {
    private CircleImageView avatarView;
    private ImageView badgeView;
    private TextView nameView;
    private FYActorBean actor;
    private boolean checked;
    private boolean showChang = true;
    private OnCheckChanger onCheckChanger;

    public FYAvatarView(Context context) {
        this(context, null);
    }

    public FYAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The same 44dp size serves as the frame size, the image size and the load size in
        // setBindActor, so the image is requested at the size it is shown.
        int size = CommonUtils.dp2px(44f);
        FrameLayout frame = new FrameLayout(context);
        avatarView = new CircleImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(avatarView, new FrameLayout.LayoutParams(size, size));
        badgeView = new ImageView(context);
        int badge = CommonUtils.dp2px(14f);
        // The badge is added after the avatar, so FrameLayout draws it on top of the image.
        frame.addView(badgeView, new FrameLayout.LayoutParams(badge, badge, Gravity.END | Gravity.BOTTOM));
        addView(frame, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextSize(11);
        nameView.setSingleLine(true);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the unchecked look, half alpha and not selected, before any setChecked call.
        refreshChecked();
    }

    public void setBindActor(FYActorBean actor, int badgeResId) {
        this.actor = actor;
        badgeView.setImageResource(badgeResId);
        // A null actor shows an empty name; the badge resource is set either way.
        nameView.setText(actor == null ? "" : actor.getActor());
        // A null or empty avatar string sets the default icon, rather than keeping the image from
        // an earlier binding of this view.
        if (actor != null && actor.getAvatar() != null && actor.getAvatar().length() > 0) {
            ViewUtils.loadImage(avatarView, actor.getAvatar(), CommonUtils.dp2px(44f));
        } else {
            avatarView.setImageResource(R.mipmap.story_avatar_icon);
        }
    }

    public FYActorBean getActor() {
        return actor;
    }

    public TextView getNameView() {
        return nameView;
    }

    /** Whether this actor may be changed (the narrator may not). */
    public void setShowChang(boolean showChang) {
        this.showChang = showChang;
    }

    public boolean isShowChang() {
        return showChang;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshChecked();
    }

    public boolean isChecked() {
        return checked;
    }

    private void refreshChecked() {
        // Selected lets state-list drawables in the tile react to the check; alpha 0.5 dims
        // unchecked actors.
        setAlpha(checked ? 1f : 0.5f);
        setSelected(checked);
    }

    public void setOnCheckChanger(OnCheckChanger onCheckChanger) {
        this.onCheckChanger = onCheckChanger;
    }

    public OnCheckChanger getOnCheckChanger() {
        return onCheckChanger;
    }

    public interface OnCheckChanger {
        void onCheckChanged(FYAvatarView view);
    }
}
