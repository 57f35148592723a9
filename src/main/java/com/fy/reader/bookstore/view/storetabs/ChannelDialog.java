/*
 * Builds its layout in code: a title, a scrollable column of check boxes and a confirm button. The
 * constructor copies the given list into allChannels before building, so boxes and allChannels
 * line up by index. confirm rewrites the caller's list in place from the checked boxes, hands that
 * list to the listener and dismisses.
 */
package com.fy.reader.bookstore.view.storetabs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.fread.commonlib.model.ChannelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel editor of the bookstore home: one check box per channel shown (all checked at first);
 * "确定" keeps the checked channels, in their order, in the list it was given (the list the home
 * pager shows), tells the listener and closes. It shows itself when built.
 */
public class ChannelDialog extends Dialog {

    /**
     * The caller's list, changed in place on confirm; a null argument gets a new empty list that
     * only the listener then sees.
     */
    private final List<ChannelEntity> channels;
    /**
     * Snapshot of the channels at construction; box i belongs to allChannels.get(i).
     */
    private final List<ChannelEntity> allChannels;
    private final List<CheckBox> boxes = new ArrayList<>();
    private final HomeFragment.ChannelListener listener;

    public ChannelDialog(Activity activity, List<ChannelEntity> channels, HomeFragment.ChannelListener listener) {
        super(activity);
        this.channels = channels != null ? channels : new ArrayList<ChannelEntity>();
        this.allChannels = new ArrayList<>(this.channels);
        this.listener = listener;
        // The content is set before show, so the dialog appears already built.
        setContentView(buildContent(activity));
        show();
    }

    private View buildContent(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding in px, truncated; density 1.5 gives 24 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText("频道");
        root.addView(title);

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (ChannelEntity channel : allChannels) {
            CheckBox box = new CheckBox(activity);
            box.setText(channel.getTitle());
            box.setChecked(true);
            boxes.add(box);
            list.addView(box);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        // Height 0 with weight 1 lets the list take the space left by title and button, scrolling
        // when the channels do not fit.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirm);
        return root;
    }

    private void confirm() {
        // Clearing first and refilling from the snapshot keeps the original order; with every box
        // unchecked the list ends empty.
        channels.clear();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                channels.add(allChannels.get(i));
            }
        }
        if (listener != null) {
            // The listener gets the same list object the caller passed in.
            listener.onChannelsChanged(channels);
        }
        dismiss();
    }
}
