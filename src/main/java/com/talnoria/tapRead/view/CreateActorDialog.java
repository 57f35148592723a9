/*
 * Dialog that creates a new actor or edits an existing one from a name field and an avatar. The
 * constructor builds a fresh actor with a generated id and wires the views. Calling setActor
 * afterwards swaps in an existing actor and turns on edit mode. Avatar taps go to the host through
 * AvatarClickListener, and the host hands the uploaded image back through setAvatarUrl. Confirming
 * writes the trimmed name into the actor, then either adds it through StoryManager or updates it
 * in the actor store by id, and dismisses.
 */
package com.talnoria.tapRead.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.image.ViewUtils;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.manager.StoryManager;
import com.tortemex.fread.app.AppContext;

public class CreateActorDialog extends BaseDialog {

    private CircleImageView avatarView;
    private EditText nameEdit;
    private View confirmButton;
    /**
     * False means confirm adds a new actor; true means confirm updates the stored actor with the
     * same aid.
     */
    private boolean editMode = false;
    /**
     * Replaced as a whole by setActor, so call setActor before setAvatarUrl or the avatar lands on
     * the discarded new actor.
     */
    private FYActorBean actor;
    private AvatarClickListener avatarListener;

    public CreateActorDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        actor = new FYActorBean();
        // The id is assigned up front, so a new actor already has its aid when it is added on
        // confirm.
        actor.setAid(CommonUtils.generateId());
        // The layout must be set before bindViews, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.dialog_createactor_layout);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        avatarView = (CircleImageView) findViewById(R.id.create_actor_avatar);
        nameEdit = (EditText) findViewById(R.id.create_actor_actor);
        confirmButton = findViewById(R.id.create_actor_create);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while nameEdit is still attached, before the dialog window goes away.
        ViewUtils.hideKeyboard(getContext(), nameEdit);
        super.dismiss();
    }

    private void bindListeners() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarListener != null) {
                    avatarListener.onAvatarClick();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty, which leads to the toast
                // below instead of saving.
                String name = nameEdit.getText().toString().trim();
                if (name != null && !name.equals("")) {
                    actor.setActor(name);
                    if (!editMode) {
                        // Only new actors get role "2"; an edited actor keeps whatever role it
                        // already had.
                        actor.setRole("2");
                        StoryManager.getInstance().addActor(actor);
                    } else {
                        // Replaces the stored actor whose aid matches, since edit mode keeps the
                        // original actor's aid.
                        StoryManager.getInstance().getActorStore().updateActor(actor.getAid(), actor);
                    }
                    dismiss();
                } else {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_can_t_actor_is_null), false);
                }
            }
        });
    }

    public void setAvatarListener(AvatarClickListener listener) {
        avatarListener = listener;
    }

    /**
     * The avatar is stored on the actor even when null, but the image view is only reloaded for a
     * non-null url.
     */
    public void setAvatarUrl(String called) {
        actor.setAvatar(called);
        if (called != null) {
            ViewUtils.loadImage(avatarView, actor.getAvatar(), R.mipmap.story_avatar_icon);
        }
    }

    /**
     * Switches to edit mode for a non-null actor; null leaves the dialog creating a new one.
     */
    public void setActor(FYActorBean actor) {
        if (actor != null) {
            this.actor = actor;
            this.editMode = true;
            // Missing name or avatar fields are skipped, so the field and image keep their layout
            // defaults.
            if (actor.getActor() != null) {
                nameEdit.setText(actor.getActor());
            }
            if (actor.getAvatar() != null) {
                ViewUtils.loadImage(avatarView, actor.getAvatar(), R.mipmap.story_avatar_icon);
            }
        }
    }

    public interface AvatarClickListener {
        void onAvatarClick();
    }
}
