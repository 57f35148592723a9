/*
 * Runs a five-tab bottom bar inside a given root view, marking one tab selected and playing that
 * tab's frame animation while the others show static icons. A tap goes through onClick, which maps
 * the container id to an index, redraws the tabs through updateTabs and then reports the index to
 * the optional listener; setSelectedTab redraws without reporting. The id and drawable arrays are
 * parallel, so position i in each belongs to the same tab.
 */
package com.tortemex.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.android.R;

import java.util.ArrayList;
import java.util.List;

public class MainTabBar implements View.OnClickListener {

    private List<RelativeLayout> tabLayouts;
    private List<ImageView> tabIcons;
    private TextView spacePointView;

    private View rootView;
    private OnTabClickListener listener;

    /**
     * Position in this array is the tab index; onClick's switch and the three other arrays must
     * keep the same order and length.
     */
    private int[] tabLayoutIds = new int[] {
            R.id.home_shelf_rl, R.id.home_store_rl, R.id.home_free_rl, R.id.home_comic_rl,
            R.id.home_space_rl
    };

    private int[] tabIconIds = new int[] {
            R.id.shelf_iv, R.id.store_iv, R.id.free_iv, R.id.comic_iv, R.id.space_iv
    };

    /** 初始状态图标 */
    private int[] normalIconIds = new int[] {
            R.mipmap.main_tab_shelf_default_icon, R.mipmap.main_tab_store_default_icon,
            R.mipmap.main_tab_free_default_icon, R.mipmap.main_tab_audio_default_icon,
            R.mipmap.main_tab_mine_default_icon
    };

    /** 选中状态动画图标 */
    private int[] selectedAnimIds = new int[] {
            R.drawable.anim_main_tab_shelf, R.drawable.anim_main_tab_store,
            R.drawable.anim_main_tab_free, R.drawable.anim_main_tab_audio,
            R.drawable.anim_main_tab_mine
    };

    /**
     * Animation of the last selected tab, kept so the next updateTabs call can stop it; null until
     * the first selection.
     */
    private AnimationDrawable currentAnimation;

    public MainTabBar(View rootView, OnTabClickListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        tabLayouts = new ArrayList<>(5);
        tabIcons = new ArrayList<>(5);
        RelativeLayout layout;
        for (int i = 0; i < tabLayoutIds.length; i++) {
            // Each id must exist in rootView's layout, as the lookup result is used without a null
            // check.
            layout = (RelativeLayout) rootView.findViewById(tabLayoutIds[i]);
            layout.setOnClickListener(this);
            tabLayouts.add(layout);

            tabIcons.add((ImageView) rootView.findViewById(tabIconIds[i]));
        }
        spacePointView = rootView.findViewById(R.id.space_point_tv);
        // GONE, not INVISIBLE, so the badge takes no space until shown.
        spacePointView.setVisibility(View.GONE);
    }

    /** 修改标签的状态 */
    private void updateTabs(int selectedIndex) {
        // Stopping first keeps at most one frame animation running.
        if (null != currentAnimation && currentAnimation.isRunning()) {
            currentAnimation.stop();
        }
        ImageView icon;
        // An index outside 0..4 leaves every tab unselected with its default icon.
        for (int i = 0; i < tabLayoutIds.length; i++) {
            icon = tabIcons.get(i);
            if (i == selectedIndex) {
                tabLayouts.get(i).setSelected(true);
                // The resource must be an animation-list, since the background is cast to
                // AnimationDrawable. Example: updateTabs(2) starts anim_main_tab_free on the third
                // icon, while indices 0, 1, 3 and 4 get default mipmaps.
                icon.setBackgroundResource(selectedAnimIds[i]);
                currentAnimation = (AnimationDrawable) icon.getBackground();
                currentAnimation.start();
            } else {
                tabLayouts.get(i).setSelected(false);
                icon.setBackgroundResource(normalIconIds[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views redraw before the listener is told, so it sees the new selection; unlisted ids are
        // ignored.
        switch (v.getId()) {
            case R.id.home_shelf_rl:
                updateTabs(0);
                dispatchTabClick(v, 0);
                break;

            case R.id.home_store_rl:
                updateTabs(1);
                dispatchTabClick(v, 1);
                break;

            case R.id.home_free_rl:
                updateTabs(2);
                dispatchTabClick(v, 2);
                break;

            case R.id.home_comic_rl:
                updateTabs(3);
                dispatchTabClick(v, 3);
                break;

            case R.id.home_space_rl:
                updateTabs(4);
                dispatchTabClick(v, 4);
                break;
        }
    }

    private void dispatchTabClick(View view, int index) {
        if (null != listener) {
            listener.onTabClick(view, index);
        }
    }

    public void setSelectedTab(int index) {
        updateTabs(index);
    }

    public void setSpacePointVisible(boolean visible) {
        if (null != spacePointView) {
            if (visible) {
                spacePointView.setVisibility(View.VISIBLE);
            } else {
                spacePointView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnTabClickListener {

        public void onTabClick(View tabView, int index);
    }

}
