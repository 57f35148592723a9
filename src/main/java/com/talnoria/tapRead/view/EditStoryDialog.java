/*
 * Dialog for writing a new story line or editing an existing one, with a horizontal list for
 * picking an actor. It is built from one story entry: that entry's actor is preselected, and in
 * edit mode the existing text is filled in while the actor list and image button are hidden.
 * Tapping an actor in the list changes the selection. The image button and the send button hand
 * the selected actor, and for send also the text, to the StorySubmitListener and dismiss. Until
 * setSubmitListener is called, both buttons do nothing.
 */
package com.talnoria.tapRead.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.image.ViewUtils;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.adapter.ActorAdapter;
import com.talnoria.tapRead.view.adapter.BaseListAdapter;
import com.talnoria.tapRead.view.manager.StoryManager;
import com.talnoria.tapRead.view.widget.FYAvatarView;
import com.talnoria.tapRead.view.widget.SpacingItemDecoration;
import com.tortemex.fread.app.AppContext;

import java.util.List;

public class EditStoryDialog extends BaseDialog {


    private ActorAdapter actorAdapter;
    private EditText editText;
    private TextView titleView;
    private View actorPickButton;
    private View sendButton;

    private RecyclerView recyclerView;
    private StorySubmitListener submitListener;

    /**
     * Fixed in the constructor; true means only the text of an existing entry is changed.
     */
    private boolean editMode = false;
    /**
     * Starts as the entry's actor and is replaced on each tap in the actor list.
     */
    private FYActorBean selectedActor;

    public EditStoryDialog(Context context, boolean isEdit, FYInditeBean inditeBean) {
        super(context);
        // Set before bindViews, which reads it to decide whether to hide the actor controls.
        editMode = isEdit;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_edit_story_layout);
        // Must be assigned before bindViews, which uses it to choose the checked avatar.
        selectedActor = inditeBean.getActorBean();
        bindViews();
        if (isEdit) {
            titleView.setText(AppContext.application.getString(R.string.fy_edit_talk));
            editText.setText(inditeBean.getStoryBean().getText());
            // Puts the cursor after the prefilled text. For example, with "hello" the cursor goes
            // to index 5.
            editText.setSelection(editText.getText().toString().length());
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.edit_story_edit_title);
        editText = (EditText) findViewById(R.id.edit_story_edit);
        actorPickButton = findViewById(R.id.edit_story_img);
        sendButton = findViewById(R.id.edit_story_create);
        actorAdapter = new ActorAdapter(getContext());
        recyclerView = (RecyclerView) findViewById(R.id.actor_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) getContext().getResources().getDimension(R.dimen.story_avatar_content_padding)));
        recyclerView.setAdapter(actorAdapter);
        List<FYActorBean> actorBeans = StoryManager.getInstance().getActors();
        // The checked position is set before the items are added. indexOf compares with equals and
        // gives -1 when the actor is not among StoryManager's actors.
        actorAdapter.avatarCheckManager.setChecked(actorBeans.indexOf(selectedActor));
        actorAdapter.addItems(actorBeans);
        // Editing changes text only, so the actor picker and image button are hidden.
        if (editMode) {
            actorPickButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        bindListeners();
    }

    @Override
    public void dismiss() {
        ViewUtils.hideKeyboard(getContext(), editText);
        super.dismiss();
    }

    private void bindListeners() {
        actorAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Records the tapped actor, then fires that avatar view's own check-change
                // callback so the list's check state follows the tap.
                selectedActor = actorAdapter.getItem(position);
                FYAvatarView currentView = actorAdapter.avatarCheckManager.getAvatarView(position);
                currentView.getOnCheckChanger().onCheckChanged(currentView);
            }
        });
        actorPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    // Passes only the selected actor; the host decides what the image flow does
                    // with it, and the dialog closes only if a listener exists.
                    submitListener.onActorSelected(selectedActor);
                    dismiss();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    // The text is sent untrimmed and may be empty. The field is cleared before the
                    // dialog closes.
                    submitListener.onStorySubmitted(editText.getText().toString(), selectedActor);
                    editText.setText(null);
                    dismiss();
                }
            }
        });
    }

    public void setSubmitListener(StorySubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface StorySubmitListener {
        public void onActorSelected(FYActorBean actorBean);

        public void onStorySubmitted(String text, FYActorBean actorBean);
    }
}
