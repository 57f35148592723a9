/*
 * Shows a full-screen, bottom-anchored dialog for choosing bookstore channels. The constructor
 * parses the saved selection from the "home_channel_key" preference and then shows the dialog,
 * which runs onCreate. onCreate builds a 4-column grid whose adapter holds the selected and the
 * other channels and supports dragging through an ItemTouchHelper. loadChannels fetches the
 * channel list, removes entries whose title matches a selected one and gives the rest to the
 * adapter; on failure it shows an error view that retries when tapped. Confirming, or pressing any
 * key, reports the adapter's current selection to the callback.
 */
package com.tortemex.fread.bookstore.view.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.GsonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.request2.ChannelListRequest;
import com.tortemex.fread.bookstore.view.BookStoreTabFragment;
import com.tortemex.fread.bookstore.view.channel.adapter.ChannelAdapter;
import com.tortemex.fread.bookstore.view.itemtouch.DisabledAwareTouchCallback;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.commonlib.model.VisitorEntity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ChannelDialog extends BaseDialog {
    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    private ArrayList<ChannelEntity> channelList;
    private BookStoreTabFragment.ChannelCallback selectListener;
    private View errorView;
    private ArrayList<ChannelEntity> selectedChannels;


    public ChannelDialog(AppCompatActivity activity, BookStoreTabFragment.ChannelCallback selectListener) {
        super(activity);
        this.activity = activity;
        loadSavedChannels();
        // selectedChannels and selectListener must be set before show(), because show() runs
        // onCreate and initViews, which hand them to the adapter.
        this.selectedChannels = loadSavedChannels();
        this.selectListener = selectListener;
        show();
    }

    /**
     * Given to the adapter as its confirm hook: it reports the adapter's current selection to the
     * callback and then closes the dialog.
     */
    ChannelSelectListener confirmListener = new ChannelSelectListener() {
        @Override
        public void onConfirm() {
            if (selectListener != null) {
                selectListener.onChannelsLoaded(adapter.getSelectedChannels());
            }
            ChannelDialog.this.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_bookstore_channel_layout);

        initViews();
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchored at the bottom and sized to match the parent in both directions, with a slide
        // animation.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only Back, reports the current selection before the default key handling
        // runs.
        if (selectListener != null) {
            selectListener.onChannelsLoaded(adapter.getSelectedChannels());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a new empty list when the preference is empty; otherwise returns the stored JSON
     * parsed into ChannelEntity objects.
     */
    private ArrayList<ChannelEntity> loadSavedChannels() {
        //获取json
        ArrayList<ChannelEntity> channelList;
        if (TextUtils.isEmpty(PreferenceUtils.getString("home_channel_key"))) {
            channelList = new ArrayList<>();
        } else {
            String json = PreferenceUtils.getString("home_channel_key");
            channelList = !TextUtils.isEmpty(PreferenceUtils.getString("home_channel_key")) ? (ArrayList) GsonUtils.fromJsonArray(json, ChannelEntity.class):  new ArrayList<>();

        }
        return channelList;
    }


    private void initViews() {
        errorView = findViewById(R.id.error_layout);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadChannels();
            }
        });
        recyclerView = findViewById(R.id.recy_channel);
        // channelList is still null on first use, so the adapter starts with an empty list of
        // other channels until loadChannels replaces it.
        if (channelList == null) {
            channelList = new ArrayList<>();
        }
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);
        DisabledAwareTouchCallback touchCallback = new DisabledAwareTouchCallback();
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter = new ChannelAdapter(activity, touchHelper, selectedChannels, channelList, confirmListener);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // item types 1 and 3 take one column, everything else spans the row
                return (type == 1 ||
                        type == 3) ? 1 : 4;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setChannelClickListener(new ChannelAdapter.ChannelClickListener() {
            @Override
            public void onChannelClick(View view, int position) {
            }
        });
        // The dialog shows the saved selection right away, and the other channels arrive when this
        // request returns.
        loadChannels();
    }

    public interface ChannelSelectListener {
        void onConfirm();
    }

    /**
     * Fetches every channel and shows the ones not already selected. A null result only hides the
     * error view and leaves the list unchanged.
     */
    private void loadChannels() {
        new ChannelListRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                errorView.setVisibility(View.GONE);
                if (data != null) {
                    VisitorEntity entity = (VisitorEntity) data;
                    channelList.clear();
                    channelList = (ArrayList)entity.getChannelList();
                    // drop the channels that are already selected
                    for (ChannelEntity selected : selectedChannels) {
                        // Channels are matched by title, with a fresh iterator for each selected
                        // channel. With 3 selected and 20 fetched, the list is walked three times.
                        removeMatching(channelList.iterator(), selected);
                    }

                    // The filtered list is set on the adapter and the whole grid is redrawn.
                    adapter.setOtherChannels(channelList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMessage(String errorMsg) {
                // The error view stays visible until a tap on it triggers loadChannels again.
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Removes every remaining element whose title equals the given channel's title. Removal goes
     * through the iterator so the list can shrink while it is walked. Each element's title must be
     * non-null.
     */
    private void removeMatching(Iterator<ChannelEntity> Iterator, ChannelEntity toBeRemoved) {
        while (Iterator.hasNext()) {
            if (Iterator.next().getTitle().equals(toBeRemoved.getTitle())) {
                Iterator.remove();
            }
        }
    }
}
