/*
 * Builds the bookstore home screen as a scrolling tab strip bound to a ViewPager, with one web tab
 * fragment per channel. onCreate reads the channel list and search address from preferences before
 * initViews builds the pager adapter, so that list must be ready first. The channel dialog's
 * listener replaces the channel list, saves it back to preferences as JSON and notifies the
 * adapter. onResume also notifies the adapter, and because getItemPosition reports every page as
 * gone, each notify rebuilds all tab pages.
 */
package com.fy.reader.bookstore.view.storetabs;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.JsonUtils;
import com.melrevia.common.utils.PreferencesUtil;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.commonlib.view.indicator.ScrollIndicatorView;
import com.tortemex.fread.commonlib.view.indicator.utils.DensityUtils;
import com.fy.common.view.indicator.TabIndicatorBinder;
import com.fy.common.view.indicator.slidebar.SlideBar;
import com.fy.common.view.indicator.transition.IndicatorTransitionBuilder;
import com.fy.reader.bookstore.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private TabIndicatorBinder indicatorHelper;
    ChannelDialog channelDialog;


    private ChannelPagerAdapter pagerAdapter;

    /**
     * Channel list shared by the dialog and the pager adapter; getCount calls size on it, so it
     * must be non-null once initViews runs.
     */
    private ArrayList<ChannelEntity> channels;
    private ImageView moreColumnsButton;
    private LinearLayout tabContainer;
    ScrollIndicatorView indicatorView;
    /**
     * Set only when a channel list is stored, so it stays null otherwise; the search click handles
     * that case.
     */
    private String searchKey;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadChannels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_old_bookstore_home_layout;
    }

    @Override
    protected void initViews() {
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
        moreColumnsButton = (ImageView) rootView.findViewById(R.id.button_more_columns);
        indicatorView = (ScrollIndicatorView) rootView.findViewById(R.id.moretab_indicator);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.home_tab_fragment);
        float unSelectSize = DensityUtils.dpToPx(getActivity(), 12) * 1.0f;
        int selectColor = getActivity().getResources().getColor(R.color.home_red_textcolor);
        int unSelectColor = getActivity().getResources().getColor(R.color.home_black_textcolor);
        // Tab titles change colour between the selected red and the unselected black as the pager
        // moves.
        indicatorView.setOnTransitionListener(new IndicatorTransitionBuilder().setColor(selectColor, unSelectColor));
        int height = DensityUtils.dpToPx(getActivity(), 36);
        SlideBar slideBar = new SlideBar(getActivity(), selectColor, 4);
        indicatorView.setScrollBar(slideBar);
        // Keeps two pages on each side of the current one alive, so nearby web tabs are not torn
        // down and reloaded on every swipe.
        viewPager.setOffscreenPageLimit(2);
        indicatorHelper = new TabIndicatorBinder(indicatorView, viewPager);

        // Guards against a null list from parsing, since the adapter calls size on it.
        if(channels == null){
            channels = new ArrayList();
        }

        // The child fragment manager ties the tab fragments to this fragment's lifecycle, not to
        // the activity's.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), channels);
        indicatorHelper.setAdapter(pagerAdapter);

        bindListeners();
    }

    /**
     * Yields an empty list when no channel JSON is stored, and otherwise parses the stored JSON
     * into ChannelEntity objects. The search address is read only in the branch where channel JSON
     * exists.
     */
    private void loadChannels() {


        String channelKey = PreferencesUtil.getString("home_channel_key");

        String[] channelUrls = {"精选", "男频", "女频", "免费","排行", "精选","男频", "女频", "免费","排行", "精选"};

        if (TextUtils.isEmpty(channelKey)) {
            channels = new ArrayList();

        } else {

            String channelJson = PreferencesUtil.getString("home_channel_key");


            if(!TextUtils.isEmpty(PreferencesUtil.getString("home_channel_key"))){
                channels = (ArrayList<ChannelEntity>) JsonUtils.parseList
                        (channelJson, ChannelEntity.class);
            }else{
                channels = new ArrayList();

            }


            String channelSearchUrl = PreferencesUtil.getString("home_search_key");
            if (!TextUtils.isEmpty(channelSearchUrl)) {
                searchKey = channelSearchUrl;
            }
        }



    }

    private void bindListeners() {


        // Returning false leaves the touch unconsumed, so the click listener below still receives
        // the tap.
        moreColumnsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                                return false;
            }

        });
        moreColumnsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showChannelDialog();
            }
        });


        rootView.findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventStatistics.onEvent(getActivity(), "IF_BOOKSTORE_SEARCH_CLICK");

                // If searchKey is null, an empty address is passed instead.
                AppConfig.openPageWithSubtitle(getActivity(), searchKey == null ? "" : searchKey, "", AppConfig.defaultStyleName);
            }
        });

    }

    private void showChannelDialog() {
        // The event is logged on every tap, whether or not a dialog is shown.
        EventStatistics.onEvent(getActivity(), "IF_BOOKSTORE_TYPE_CLICK");


        if (channelDialog == null) {
            channelDialog = new ChannelDialog(getActivity(), channels
                    , new ChannelListener() {

                @Override
                public void onChannelsChanged(
                        List<ChannelEntity> newChannels) {
                    // The cast expects the dialog to hand back an ArrayList. A null or empty
                    // result is not written to preferences, so the previously saved channels
                    // survive a restart.
                    channels = (ArrayList<ChannelEntity>) newChannels;
                    if (channels != null && channels.size() > 0) {
                                  PreferencesUtil.putString("home_channel_key",
                                JsonUtils.toJson(channels));
                    }

                    // Combined with POSITION_NONE in the adapter, this discards and rebuilds every
                    // tab page.
                    pagerAdapter.notifyDataSetChanged();
                }
            });

        } else {
            if (!channelDialog.isShowing()) {
                channelDialog.show();
            }

        }
    }

    private class ChannelPagerAdapter extends
            TabIndicatorBinder.FragmentIndicatorAdapter {

        /**
         * Holds the list passed to the constructor; the outer fragment's later assignments to its
         * own channels field do not change this reference.
         */
        private List<ChannelEntity> channels;

        public ChannelPagerAdapter(FragmentManager fm, List<ChannelEntity>
                channels) {
            super(fm);
            this.channels = channels;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as no longer present, so after notifyDataSetChanged each page is
            // built again instead of keeping its old position.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Reuses convertView when given; the root of fy_tab_top must be a TextView, because the
         * view is cast to one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view;
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.fy_tab_top, container, false);
            } else {
                view = convertView;
            }
            TextView textView = (TextView) view;
            textView.setText(channels.get(position).getTitle());

            // Horizontal padding of 12dp on each side; at a screen density of 2.0 that is 24
            // pixels left and right.
            int l = DensityUtils.dpToPx(getActivity(), 12);
            textView.setPadding(l, 0, l, 0);
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh HomeTabFragment that loads the channel's address.
            return HomeTabFragment.newInstance(channels.get(position).getUrl());
        }
    }

    /**
     * Callback the channel dialog uses to hand back the edited channel list.
     */
    public interface ChannelListener {
        void onChannelsChanged(List<ChannelEntity> channels);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initViews has run, so the null check skips the refresh on an
        // early resume.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

    }




    @Override
    public void onDestroy() {

        super.onDestroy();


    }
}
