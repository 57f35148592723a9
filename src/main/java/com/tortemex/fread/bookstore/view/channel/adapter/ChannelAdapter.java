/*
 * Lays out the channel editor as one flat adapter list. Position 0 is the first header, positions
 * 1..n are the n selected channels, n+1 is the second header, and the rest are the other channels.
 * Each position maps to a list index by subtracting 1 or n+2. A tap moves a channel between the
 * two lists and redraws the whole grid. A long-press on a selected channel starts a drag through
 * the ItemTouchHelper, which ends up in onItemMove. Both lists are changed in place, so a caller
 * holding them, or the list from getSelectedChannels, sees every edit.
 */
package com.tortemex.fread.bookstore.view.channel.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.bookstore.view.channel.ChannelDialog;
import com.tortemex.fread.bookstore.view.itemtouch.ItemMoveListener;
import com.tortemex.fread.bookstore.view.itemtouch.ItemTouchStateListener;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The channel-ordering grid of ChannelDialog: a "my channels" header with the confirm button
 * (type 0), the selected channels (type 1, dragged to reorder with the ItemTouchHelper, tapped to
 * remove), a "more channels" header (type 2) and the other channels (type 3, tapped to add).
 * Confirm saves the selected channels, in their order, to the "home_channel_key" preference.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
    public static final int TYPE_MY_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_HEADER = 2;
    public static final int TYPE_OTHER = 3;
    public static final String SAVE_KEY = "home_channel_key";

    private final AppCompatActivity activity;
    private final ItemTouchHelper touchHelper;
    /**
     * Never null, because a null argument is replaced by an empty list. It is the caller's own
     * list, edited in place by taps and drags.
     */
    private final List<ChannelEntity> selectedChannels;
    /**
     * Not final, since setOtherChannels can replace it; like the selected list, it is never null.
     */
    private List<ChannelEntity> otherChannels;
    private final ChannelDialog.ChannelSelectListener confirmListener;
    private ChannelClickListener channelClickListener;

    public interface ChannelClickListener {
        void onChannelClick(View view, int position);
    }

    public ChannelAdapter(AppCompatActivity activity, ItemTouchHelper touchHelper, List<ChannelEntity> selectedChannels,
                          List<ChannelEntity> otherChannels, ChannelDialog.ChannelSelectListener confirmListener) {
        this.activity = activity;
        this.touchHelper = touchHelper;
        this.selectedChannels = selectedChannels == null ? new ArrayList<ChannelEntity>() : selectedChannels;
        this.otherChannels = otherChannels == null ? new ArrayList<ChannelEntity>() : otherChannels;
        this.confirmListener = confirmListener;
    }

    public void setChannelClickListener(ChannelClickListener listener) {
        this.channelClickListener = listener;
    }

    /**
     * Does not notify the adapter, so the grid keeps showing the old channels until the next
     * notify call.
     */
    public void setOtherChannels(List<ChannelEntity> otherChannels) {
        this.otherChannels = otherChannels == null ? new ArrayList<ChannelEntity>() : otherChannels;
    }

    public List<ChannelEntity> getSelectedChannels() {
        return selectedChannels;
    }

    /** Writes the selected channels, in the current order, to the preferences. */
    public void saveSelectedChannels() {
        // Serialized with JsonUtils2 and stored under SAVE_KEY, overwriting the previous value.
        PreferenceUtils.putString(SAVE_KEY, JsonUtils2.toJsonString(selectedChannels));
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 selected and 4 other channels: 0 is TYPE_MY_HEADER, 1 to 3 are
        // TYPE_MY, 4 is TYPE_OTHER_HEADER, and 5 to 8 are TYPE_OTHER, out of 9 items.
        if (position == 0) {
            return TYPE_MY_HEADER;
        }
        if (position <= selectedChannels.size()) {
            return TYPE_MY;
        }
        if (position == selectedChannels.size() + 1) {
            return TYPE_OTHER_HEADER;
        }
        return TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        // The 2 counts the header rows, which are present even when both lists are empty.
        return selectedChannels.size() + otherChannels.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both headers use one view: a title weighted to fill the row and an action text on the
        // right. onBindViewHolder fills in both.
        if (viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER) {
            LinearLayout header = new LinearLayout(parent.getContext());
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setPadding(CommonUtils.dpToPx(15f), CommonUtils.dpToPx(12f), CommonUtils.dpToPx(15f), CommonUtils.dpToPx(8f));
            TextView title = new TextView(parent.getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(Color.parseColor("#22293E"));
            header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView action = new TextView(parent.getContext());
            action.setTextColor(Color.parseColor("#FF3D3D"));
            header.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(header, title, action);
        }
        // Each channel is a plain TextView, 36dp tall with 5dp margins on every side.
        TextView toggle = new TextView(parent.getContext());
        toggle.setGravity(Gravity.CENTER);
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggle.setTextColor(Color.parseColor("#22293E"));
        toggle.setBackgroundColor(Color.parseColor("#F5F5F5"));
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(36f));
        int m = CommonUtils.dpToPx(5f);
        lp.setMargins(m, m, m, m);
        toggle.setLayoutParams(lp);
        return new ToggleViewHolder(toggle);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            if (type == TYPE_MY_HEADER) {
                header.title.setText("我的频道（长按拖动排序）");
                header.action.setText("完成");
                header.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving runs first, so the preference already holds the new order when
                        // onConfirm is called.
                        saveSelectedChannels();
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    }
                });
            } else {
                header.title.setText("更多频道（点击添加）");
                header.action.setText("");
                header.action.setOnClickListener(null);
            }
            return;
        }
        final ToggleViewHolder toggleHolder = (ToggleViewHolder) holder;
        // A selected channel's index is position-1; another channel's index is position-(n+2). For
        // example, with n=3, position 6 is otherChannels index 1.
        final ChannelEntity channel = type == TYPE_MY ? selectedChannels.get(position - 1)
                : otherChannels.get(position - selectedChannels.size() - 2);
        toggleHolder.toggle.setText(channel.getTitle());
        // The last selected channel stays: it can be neither removed nor dragged.
        toggleHolder.toggle.setEnabled(type != TYPE_MY || selectedChannels.size() > 1);
        toggleHolder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken at bind, because taps and drags
                // move items after a row was bound.
                int pos = toggleHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (getItemViewType(pos) == TYPE_MY) {
                    if (selectedChannels.size() > 1) {
                        // A removed channel goes to the front of the other list.
                        otherChannels.add(0, selectedChannels.remove(pos - 1));
                        notifyDataSetChanged();
                    }
                } else {
                    // An added channel is appended to the end of the selected list; for example,
                    // with n=3, a tap on position 5 takes otherChannels index 0.
                    selectedChannels.add(otherChannels.remove(pos - selectedChannels.size() - 2));
                    notifyDataSetChanged();
                }
                // The listener gets the position the tapped row had before the lists changed.
                if (channelClickListener != null) {
                    channelClickListener.onChannelClick(v, pos);
                }
            }
        });
        toggleHolder.toggle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only selected channels start a drag; returning false leaves the long-press
                // unconsumed for other rows, or when no touch helper was given.
                if (getItemViewType(toggleHolder.getAdapterPosition()) == TYPE_MY && touchHelper != null) {
                    touchHelper.startDrag(toggleHolder);
                    return true;
                }
                return false;
            }
        });
    }

    /** A drag among the selected channels moves the channel to the target's place. */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Headers and other channels are not drop targets, so a move that touches any of them is
        // ignored and the order only changes within positions 1..n.
        if (getItemViewType(fromPosition) != TYPE_MY || getItemViewType(toPosition) != TYPE_MY) {
            return;
        }
        int from = fromPosition - 1;
        int to = toPosition - 1;
        // Adjacent swaps shift the channels in between by one place; for example, moving from
        // index 0 to 2 on [A,B,C] gives [B,A,C] and then [B,C,A].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(selectedChannels, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(selectedChannels, i, i - 1);
            }
        }
        // Only this single move is reported, so RecyclerView animates it while the drag goes on
        // with the same holder.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Keeps the header's title and action views so that binding can set their text directly.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView action;

        HeaderViewHolder(View itemView, TextView title, TextView action) {
            super(itemView);
            this.title = title;
            this.action = action;
        }
    }

    public static class ToggleViewHolder extends RecyclerView.ViewHolder implements ItemTouchStateListener {
        public final TextView toggle;

        ToggleViewHolder(TextView itemView) {
            super(itemView);
            this.toggle = itemView;
        }

        @Override
        public void onItemSelected() {
            // Dims the channel while it is held for dragging; onItemClear restores full opacity.
            toggle.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            toggle.setAlpha(1f);
        }
    }
}
