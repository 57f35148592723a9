/*
 * Lists actors as avatar views. The first position is marked as lead, the second as narrator and
 * the rest as minor, and every bound avatar is tied to one shared ActorCheckManager for check
 * handling.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.widget.ActorCheckManager;
import com.talnoria.tapRead.view.widget.FYAvatarView;

import java.util.ArrayList;
import java.util.Collection;

public class ActorAdapter extends BaseListAdapter<FYActorBean> {

    /**
     * Cleared after the narrator avatar is first checked, so later rebinds of position 1 leave its
     * check state to the manager.
     */
    private boolean showNarratorAnim = true;
    public ActorCheckManager avatarCheckManager;

    public ActorAdapter(Context context) {
        super(context, R.layout.item_actor_layout, new ArrayList<>());
        this.avatarCheckManager = new ActorCheckManager();
    }

    @Override
    public void setData(Collection<FYActorBean> data) {
        // Resets the manager before new rows bind, since each bind registers its view and position
        // there.
        if (avatarCheckManager != null) {
            avatarCheckManager.reset();
        }
        super.setData(data);
    }


    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final FYActorBean item, final int position) {
        FYAvatarView avatarView = holder.itemView.findViewById(R.id.item_actor);
        int deleteRedId = R.mipmap.minor_icon;
        avatarView.setShowChang(true);
        if (position == 0) {
            deleteRedId = R.mipmap.lead_icon;
        } else if (position == 1) {
            deleteRedId = R.mipmap.narrator_icon;
            // The narrator avatar is the only one bound with setShowChang(false).
            avatarView.setShowChang(false);
        }
        avatarView.setBindActor(item, deleteRedId);
        if (position == 1 && showNarratorAnim) {
            avatarView.setChecked(true);
            showNarratorAnim = false;
        }
        avatarView.setOnCheckChanger(avatarCheckManager);
        avatarCheckManager.register(avatarView, position);

    }
}
