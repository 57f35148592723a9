/*
 * Shows the story's actors as a horizontal list with an add button and turns taps into speaker
 * choice and listener calls. The adapter's data is the actor list, and its avatarCheckManager
 * holds which position is checked; getChooseBean reads that position back. Clicks select through
 * the bound avatar view when one exists, else by position, so off-screen rows still work.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.ui.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.adapter.ActorAdapter;
import com.talnoria.tapRead.view.adapter.BaseListAdapter;
import com.talnoria.tapRead.view.widget.FYAvatarView;
import com.talnoria.tapRead.view.widget.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The story's actors in a row, then the add button. It starts with the lead (role "1") and the
 * narrator (role "0", checked). Tapping an actor makes it the speaker and opens the edit bar;
 * long-pressing one that may change edits it.
 */
public class FYActorBar extends LinearLayout {
    /**
     * Takes the width left over by the add button through its weight.
     */
    private RecyclerView actorList;
    private ImageView addButton;
    private ActorAdapter actorAdapter;
    private ActorBarListener listener;

    public FYActorBar(Context context) {
        this(context, null);
    }

    public FYActorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        actorList = new RecyclerView(context);
        actorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The gap between avatars comes from the story avatar padding dimension.
        actorList.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.story_avatar_content_padding)));
        actorAdapter = new ActorAdapter(context);
        actorList.setAdapter(actorAdapter);
        addView(actorList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addButton = new ImageView(context);
        addButton.setImageResource(R.mipmap.story_avatar_icon);
        // The add button is a fixed 44dp square at the row's end.
        int size = CommonUtils.dp2px(44f);
        addView(addButton, new LayoutParams(size, size));
        List<FYActorBean> defaults = new ArrayList<>();
        // Each default actor gets a generated id, so story entries can refer to it by aid.
        defaults.add(new FYActorBean(CommonUtils.generateId(), context.getString(R.string.fy_lead_actor), null, "1"));
        defaults.add(new FYActorBean(CommonUtils.generateId(), context.getString(R.string.fy_narrator_actor), null, "0"));
        actorAdapter.addItems(defaults);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCreateActor();
                }
            }
        });
        actorAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The avatar view may be null when the row is not bound, for example scrolled
                // away; the check manager is then set by position.
                FYAvatarView avatarView = actorAdapter.avatarCheckManager.getAvatarView(position);
                if (avatarView != null) {
                    // Going through the view's own check changer keeps the shown checked state in
                    // step with the manager.
                    avatarView.getOnCheckChanger().onCheckChanged(avatarView);
                } else {
                    actorAdapter.avatarCheckManager.setChecked(position);
                }
                // The edit bar opens after the speaker changes, so the next line uses the new
                // speaker.
                if (listener != null) {
                    listener.onOpenEdit();
                }
            }
        });
        actorAdapter.setOnItemLongClickListener(new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                FYAvatarView avatarView = actorAdapter.avatarCheckManager.getAvatarView(position);
                // Long-press needs the row's view bound and its avatar to allow changes; otherwise
                // it does nothing.
                if (listener != null && avatarView != null && avatarView.isShowChang()) {
                    listener.onEditActor(actorAdapter.getItem(position));
                }
            }
        });
    }

    public void setActorBarEven(ActorBarListener listener) {
        this.listener = listener;
    }

    /** The bar's own list; StoryManager shares it. */
    public List<FYActorBean> getActorBeans() {
        // Returns the adapter's data list itself, not a copy.
        return actorAdapter.getData();
    }

    public RecyclerView getActorList() {
        return actorList;
    }

    /** The checked actor, who speaks the next line. */
    public FYActorBean getChooseBean() {
        // An index outside the list, such as -1 when nothing is checked, gives null.
        int index = actorAdapter.avatarCheckManager.getChecked();
        if (index < 0 || index >= actorAdapter.getItemCount()) {
            return null;
        }
        return actorAdapter.getItem(index);
    }

    public void addActor(FYActorBean actorBean) {
        // Adding does not check the actor limit; only setActors hides the add button.
        actorAdapter.addItem(actorBean);
    }

    public void hideAddButton() {
        addButton.setVisibility(View.GONE);
    }

    /** Replaces the actors with a copy of the given list (it may be the bar's own list). */
    public void setActors(List<FYActorBean> actors) {
        // The copy lets the bar's own list be passed in without being changed while it is read.
        actorAdapter.setData(new ArrayList<>(actors));
        // Eight or more actors hide the add button, so seven show it and eight do not.
        addButton.setVisibility(actors.size() >= 8 ? View.GONE : View.VISIBLE);
    }

    public interface ActorBarListener {
        void onCreateActor();

        void onEditActor(FYActorBean bean);

        void onOpenEdit();
    }
}
