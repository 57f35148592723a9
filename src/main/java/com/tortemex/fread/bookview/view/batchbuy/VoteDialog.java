/*
 * Shows a dialog fragment with two pager tabs for recommend votes and monthly votes, built from a
 * VoteBean and book id passed in the arguments. onViewCreated reads the arguments, wires the
 * MagicIndicator to the ViewPager through IndicatorHelper, and gives the data to VotePagerAdapter
 * starting on the requested tab. The close button dismisses the dialog. The introduction link
 * opens the vote instruction page and records a click event. A registered DismissListener is told
 * when the dialog is dismissed and is dropped in onDestroy.
 */
package com.tortemex.fread.bookview.view.batchbuy;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.VotePagerAdapter;
import com.tortemex.fread.bookview.helper.IndicatorHelper;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 描述：推荐票/月票投票对话框
 */

public class VoteDialog extends com.tortemex.fread.commonlib.view.widget.BaseDialogFragment implements  View.OnClickListener{
    /**
     * These keys are read from the fragment arguments in onViewCreated. KEY_BUNDLE holds the
     * serialized VoteBean.
     */
    public static final String KEY_POSITION = "position";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_IS_REFRESH = "is_refresh";
    /**
     * Tab indexes match the order in which titles are added in onViewCreated.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_MONTHLY = 1;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    public static final String KEY_BUNDLE = "key_bundle";
    VoteBean voteBean = null;
    String bookId = "";
    private ImageView closeButton;
    private TextView introduceView;
    private DismissListener dismissListener;

    protected void initListeners() {
        closeButton.setOnClickListener(this);
        introduceView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_scene_detail_select_device;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater) {
        super.onViewCreated(view, inflater);
        // These defaults apply only when there are no arguments at all. A Bundle with missing keys
        // gives 0, false and null instead.
        int position = TAB_RECOMMEND;
        boolean isRefresh = true;
        if (getArguments() != null) {
            position = getArguments().getInt(KEY_POSITION);
            voteBean = (VoteBean) getArguments().getSerializable(KEY_BUNDLE);
            bookId = getArguments().getString(KEY_BOOK_ID);
            isRefresh = getArguments().getBoolean(KEY_IS_REFRESH);
        }
        indicator = view.findViewById(R.id.id_indicator);
        viewPager = view.findViewById(R.id.viewpager);
        closeButton = view.findViewById(R.id.iv_close);
        introduceView = view.findViewById(R.id.tv_troduce);
        // The recommend title is added first and the monthly title second, so page indexes line up
        // with TAB_RECOMMEND and TAB_MONTHLY.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getActivity().getString(R.string.fy_string_recommend_vote));
        titles.add(getActivity().getString(R.string.fy_string_monthly_vote));
        new IndicatorHelper().setup(getActivity(), indicator, viewPager,
            titles);
        VotePagerAdapter adapter = new VotePagerAdapter(getChildFragmentManager(), getActivity(), titles
            , voteBean, position, bookId, isRefresh);
        viewPager.setAdapter(adapter);
        // Opens on the tab passed in, for example TAB_MONTHLY (1) for the monthly vote page.
        viewPager.setCurrentItem(position);
        // Runs last because closeButton and introduceView are only looked up just above.
        initListeners();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
        else if (view.getId() == R.id.tv_troduce) {
            // The page opens only when voteBean and its user info exist, but the click events
            // below are recorded either way.
            if (voteBean != null && voteBean.getUserInfo() != null) {
                AppConfig.openPageWithSubtitle(getActivity(), voteBean.getUserInfo().getVoteInstructionUrl(), "",
                        AppConfig.defaultStyleName);
            }
            EventStatistics.onEvent(getActivity(), "IF_INTRODUCE_POP_TICKET_CLICK");
            // Tracking fields for this event; url and chapter are always empty and type is fixed
            // to bookDetail.
            Map<String,String> map=new HashMap<String,String>();
            map.put("bookid", "" + bookId);
            map.put("url","");
            map.put("chapter","");
            map.put("type","bookDetail");
            AnalyticsTracker.trackEventWithMap(getActivity(), "IF_INTRODUCE_POP_TICKET_CLICK",map);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("onDestory", "onDestory");
        // Drops the listener so the destroyed fragment holds no reference to its owner.
        if (dismissListener != null) {
            dismissListener = null;
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The owner is notified after the base class finishes dismissing.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        Logger.log("onPause", "onPause");
    }
    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onStop", "onStop");
    }
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    protected BasePresenter[] createPresenters() {
        // An empty array means this dialog has no presenters.
        return new BasePresenter[0];
    }
    public interface DismissListener {
        void onDismiss();
    }
}
