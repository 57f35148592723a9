/*
 * Shows a book's voting options for one ticket type (1 means recommend tickets, any other value is
 * treated as monthly tickets, though the list itself is filled only for 0 or 1) and lets the user
 * cast the selected vote. The arguments from newInstance are read once in initViews, which builds
 * the views, wires listeners and hands the passed VoteBean to showTicketPop. That method reports
 * an exposure event, then routes to showVoteInfo when tickets remain or to showVote for the empty
 * state. Item clicks and showVoteInfo share the selected option in thisVoteBean and the
 * affordability flag canvate, which onClick checks before asking VotePostPresenter to post. A
 * successful post shows a toast and broadcasts VoteSuccessEvent.
 */
package com.tortemex.fread.bookview.view.catalog2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.ui.ScreenUtils;
import com.melrevia.common.ui.ToastUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.VoteAdapter;
import com.tortemex.fread.bookview.contract.VoteStatusView;
import com.tortemex.fread.bookview.contract.VoteView;
import com.tortemex.fread.bookview.model.BookIBean;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.presenter.VotePostPresenter;
import com.tortemex.fread.bookview.presenter.VotePresenter;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.tortemex.fread.commonlib.view.widget.SpaceItemDecoration;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * Describe:投票列表:推荐票或者月票
 */
public class VoteFragment extends BaseFragment implements VoteView, VoteStatusView, View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in initViews; public so the same names
     * can be used outside this class.
     */
    public static final String BOOK_ID = "bookId";
    public static final String IS_POST_COMMENT = "is_post_comment";
    /**
     * 投票类型
     */
    private static final String KEY_TYPE = "key_type";
    /**
     * Argument key for the serialized VoteBean that seeds the first render.
     */
    private static final String KEY_BUNDLE = "key_bundle";
    private LinearLayout emptyLayout;
    private LinearLayout noTicketLayout;
    private RecyclerView recyclerView;
    private VoteAdapter adapter;
    private VotePresenter presenter;
    private VotePostPresenter ticketPresenter;
    private int voteType;
    private VoteBean voteBean;
    /**
     * Option currently chosen in the grid; set by item clicks and by the default first-item choice
     * in showVoteInfo, and read by onClick when posting.
     */
    private VoteBean.VoteInfoListBean thisVoteBean;
    //投票按钮
    private Button voteButton;
    //剩余投票
    private TextView remainVoteText, noRemainVoteText, noTicketDescText, getTicketDescText;
    private BookIBean book;
    private String bookId;
    /**
     * True only when the chosen option's vote count fits in the remaining tickets and that
     * remainder is non-zero; gates the vote button in onClick.
     */
    private boolean canvate;
    private boolean isPostComment;

    /**
     * 设置监听
     */
    private void setListeners() {
        voteButton.setOnClickListener(this);
        //点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                // Recomputes affordability for the tapped option against the remaining count for
                // this ticket type, e.g. remaining 3 with an option costing 5 gives false, and
                // remaining 0 gives false even for an option costing 0.
                VoteBean.VoteInfoListBean voteInfoListBean = (VoteBean.VoteInfoListBean) object;
                thisVoteBean = voteInfoListBean;
                if (thisVoteBean != null) {
                    if (voteBean != null && voteBean.getUserInfo() != null) {
                        int remainNum = 0;
                        if (voteType == 1) {
                            remainNum = voteBean.getUserInfo().getRemainRecommendNum();
                        } else {
                            remainNum = voteBean.getUserInfo().getRemainMonthNum();
                        }
                        canvate = thisVoteBean.getVoteNum() <= remainNum && remainNum != 0;
                        noRemainVoteText.setVisibility(canvate ? View.INVISIBLE : View.VISIBLE);
                        voteButton.setBackgroundResource(canvate ? R.drawable.fy_book_chapter_red_bg_shape : R.drawable.fy_book_can_not_vote_bg);
                    }
                }
                // Enforces single selection: only the tapped position stays checked, every other
                // item is unchecked before the full redraw.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    adapter.getItems().get(i).setChecked(position == i);
                }
                adapter.notifyDataSetChanged();

            }
        });
        noTicketLayout.setOnClickListener(this);
    }

    @Override
    protected BasePresenter[] getPresenters() {
        // Returns the two presenters built in initPresenter; if this ran before initPresenter both
        // entries would be null.
        return new BasePresenter[]{presenter, ticketPresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote;
    }

    @Override
    protected void initPresenter() {
        presenter = new VotePresenter(this);
        ticketPresenter = new VotePostPresenter(this);
    }

    @Override
    protected void initViews() {
        // Without arguments voteType stays 0, so the screen falls back to the monthly layout with
        // no data and no book id.
        Bundle bundle = getArguments();
        VoteBean votes = null;
        if (bundle != null) {
            voteType = bundle.getInt(KEY_TYPE);
            votes = (VoteBean) bundle.getSerializable(KEY_BUNDLE);
            bookId = bundle.getString(BOOK_ID);
            isPostComment = bundle.getBoolean(IS_POST_COMMENT);
        }
        voteBean = votes;
        remainVoteText = (TextView) rootView.findViewById(R.id.tv_remain_vote_num);
        noRemainVoteText = (TextView) rootView.findViewById(R.id.tv_no_remain_vote_num);
        //设置边距
        LinearLayout.LayoutParams noRemainlayoutParams = new LinearLayout.LayoutParams(noRemainVoteText.getLayoutParams());
        // Monthly screens (type 0) get 6 dp above and 22 dp below the no-tickets hint, other types
        // 0 dp and 15 dp.
        noRemainlayoutParams.setMargins(0, voteType == 0 ? ScreenUtils.dipToPx(getActivity(), 6.0) : ScreenUtils.dipToPx(getActivity(), 0.0)
                , 0, voteType == 0 ? ScreenUtils.dipToPx(getActivity(), 22.0) : ScreenUtils.dipToPx(getActivity(), 15.0));
        noRemainVoteText.setLayoutParams(noRemainlayoutParams);
        LinearLayout.LayoutParams remainlayoutParams = new LinearLayout.LayoutParams(remainVoteText.getLayoutParams());
        remainlayoutParams.setMargins(0, voteType == 0 ? ScreenUtils.dipToPx(getActivity(), 20.0) : ScreenUtils.dipToPx(getActivity(), 15.0)
                , 0, 0);
        remainVoteText.setLayoutParams(remainlayoutParams);
        voteButton = (Button) rootView.findViewById(R.id.btn_vote);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Adapter starts with no items; showVoteInfo fills it later through replaceAll.
        adapter = new VoteAdapter(null, activity, voteType);
        recyclerView.setAdapter(adapter);
        // Two-column grid with 15 dp spacing; the recycler gets a 15 dp top margin only for
        // monthly tickets.
        recyclerView.addItemDecoration(new SpaceItemDecoration(2, ScreenUtils.dipToPx(getActivity(), 15), false));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(recyclerView.getLayoutParams());
        layoutParams.setMargins(ScreenUtils.dipToPx(getActivity(), 14.0),
                voteType == 0 ? ScreenUtils.dipToPx(getActivity(), 15.0) : 0,
                ScreenUtils.dipToPx(getActivity(), 14.0), ScreenUtils.dipToPx(getActivity(), 4.0));
        recyclerView.setLayoutParams(layoutParams);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        noTicketLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_ticket);
        noTicketDescText = (TextView) rootView.findViewById(R.id.tv_no_ticket_desc);
        getTicketDescText = (TextView) rootView.findViewById(R.id.tv_get_ticket_desc);
        // Listeners need the button, adapter and no-ticket layout assigned above, so this must
        // stay after those lookups.
        setListeners();
        // Runs last because it may write into every view found above.
        showTicketPop(voteType, voteBean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_vote) {
            // Posting needs an affordable selection and a non-empty vote id; otherwise the tap
            // does nothing and shows no message.
            if (canvate && thisVoteBean != null) {
                if (!TextHelper.isEmptyString(thisVoteBean.getVoteId())) {
                    ticketPresenter.postVote(bookId, thisVoteBean.getVoteId(), voteType);
                }
            }
        } else if (v.getId() == R.id.ll_no_ticket) {
            //跳向票说明
            if (voteBean != null && voteBean.getUserInfo() != null && !TextHelper.isEmptyString(voteBean.getUserInfo().getVoteInstructionUrl())) {
                // The no-ticket area opens the instruction page only when the data carries a
                // non-empty instruction URL.
                AppConfig.openPageWithSubtitle(getActivity(), voteBean.getUserInfo().getVoteInstructionUrl(), "", AppConfig.defaultStyleName);
            }
        }
    }

    /**
     * 展示页面
     */
    private void showVoteInfo(VoteBean voteBean) {
        // Stores the latest data so later item clicks and the instruction link use it.
        this.voteBean = voteBean;
        // Builds label, count and unit into one string; when user info is missing the count shown
        // is 0.
        remainVoteText.setText((voteType == 1 ? getActivity().getString(R.string.fy_remain_recommend_vote) : getActivity().getString(R.string.fy_remain_monthly_vote))
                + (voteBean.getUserInfo() != null ? (voteType == 1 ? voteBean.getUserInfo().getRemainRecommendNum() : voteBean.getUserInfo().getRemainMonthNum()) : 0) + getActivity().getString(R.string.fy_zhang));
        noRemainVoteText.setText(voteType == 1 ? getActivity().getString(R.string.fy_no_remain_recommend_vote) : getActivity().getString(R.string.fy_no_remain_monthly_vote));
        // Only types 1 and 0 fill the grid; for any other type the texts are set but the list
        // stays empty.
        if (voteType == 1) {
            if (voteBean.getRecommendList() != null && voteBean.getRecommendList().size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                //默认选择第一个
                voteBean.getRecommendList().get(0).setChecked(true);
                thisVoteBean = voteBean.getRecommendList().get(0);
                // If user info is missing, canvate and the button background keep whatever they
                // held before.
                if (voteBean.getUserInfo() != null) {
                    //当前票数，是否小于等于剩余票数
                    int remainRecommendNum = voteBean.getUserInfo().getRemainRecommendNum();
                    canvate = voteBean.getRecommendList().get(0).getVoteNum() <= remainRecommendNum && remainRecommendNum != 0;
                    noRemainVoteText.setVisibility(canvate ? View.INVISIBLE : View.VISIBLE);
                    voteButton.setBackgroundResource(canvate ? R.drawable.fy_book_chapter_red_bg_shape : R.drawable.fy_book_can_not_vote_bg);
                }
                adapter.replaceAll(voteBean.getRecommendList());
            } else {
                //显示空页面
                showVote(voteBean);
            }
        } else if (voteType == 0) {
            if (voteBean.getMonthList() != null && voteBean.getMonthList().size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                //默认选择第一个
                voteBean.getMonthList().get(0).setChecked(true);
                thisVoteBean = voteBean.getMonthList().get(0);
                if (voteBean.getUserInfo() != null) {
                    //当前票数，是否小于等于剩余票数
                    int remainMonthNum = voteBean.getUserInfo().getRemainMonthNum();
                    canvate = voteBean.getMonthList().get(0).getVoteNum() <= remainMonthNum && remainMonthNum != 0;
                    noRemainVoteText.setVisibility(canvate ? View.INVISIBLE : View.VISIBLE);
                    voteButton.setBackgroundResource(canvate ? R.drawable.fy_book_chapter_red_bg_shape : R.drawable.fy_book_can_not_vote_bg);
                }
                adapter.replaceAll(voteBean.getMonthList());
            } else {
                //显示空页面
                showVote(voteBean);
            }
        }
    }

    /**
     * Packs all four values into the fragment arguments so they are restored by initViews after
     * recreation.
     */
    public static VoteFragment newInstance(int voteType, VoteBean bundle, String bookId, boolean isPostComment) {
        Bundle data = new Bundle();
        data.putSerializable(KEY_BUNDLE, bundle);
        data.putInt(KEY_TYPE, voteType);
        data.putString(BOOK_ID, bookId);
        data.putBoolean(IS_POST_COMMENT, isPostComment);
        VoteFragment fragment = new VoteFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * 上报曝光并展示投票信息
     */
    private void showTicketPop(int monthOrRecommend, VoteBean voteBean) {
        // Both branches send the same parameters and differ only in the event name; the branch
        // uses the argument while the ticket count below uses the voteType field, which initViews
        // passes in as the same value.
        if (monthOrRecommend == 1) {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookid", bookId);
            params.put("url", "");
            params.put("chapter", "");
            params.put("type", "bookDetail");
            AnalyticsTracker.trackExpose(this, "IF_RECOMMEND_TICKET_POP_EXPOSE", params);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookid", bookId);
            params.put("url", "");
            params.put("chapter", "");
            params.put("type", "bookDetail");
            AnalyticsTracker.trackExpose(this, "IF_MONTH_TICKET_POP_EXPOSE", params);
        }
        if (voteBean != null && voteBean.getUserInfo() != null) {
            int remainNum = 0;
            if (voteType == 1) {
                remainNum = voteBean.getUserInfo().getRemainRecommendNum();
            } else {
                remainNum = voteBean.getUserInfo().getRemainMonthNum();
            }
            // A zero remainder goes straight to the empty state, so options are never listed when
            // no tickets are left; for example remaining 2 lists options, remaining 0 shows the
            // no-ticket layout.
            if (remainNum != 0) {
                //有票
                showVoteInfo(voteBean);
            } else {
                //无票
                showVote(voteBean);
            }
        } else {
            //无数据
          showVote(voteBean);
        }
    }

    @Override
    public void onActionSuccess(String action, Object data) {
        // Results from both presenters arrive here, told apart by action name.
        switch (action) {
            case "ACTION_GET_VOTE":
                VoteBean voteBean = (VoteBean) data;
                if (voteBean != null) {
                    // A null payload is ignored, leaving the current screen unchanged.
                    showVoteInfo(voteBean);
                }
                break;
            case "ACTION_POST_VOTE_TICKET":
                //投票成功提示
                ToastUtils.showMessage(getActivity().getString(R.string.fy_vote_success_toast));
                //通知更新投票数
                EventBus.getDefault().post(new VoteSuccessEvent(isPostComment));
                break;
        }
    }

    @Override
    public void onActionError(String action, int errorCode, String errorMsg) {
        switch (action) {
            // Posting failures are swallowed with no message to the user.
            case "ACTION_POST_VOTE_TICKET":
                break;
        }
    }

    @Override
    public void onLoadState(String action, boolean state) {
    }

    @Override
    public void showVote(VoteBean voteBean) {
        // Shows the empty layout with type-specific texts but does not hide the grid or reset
        // canvate, so any earlier list and selection remain.
        emptyLayout.setVisibility(View.VISIBLE);
        noTicketDescText.setText(voteType == 1 ? getActivity().getString(R.string.fy_no_recommend_ticked) : getActivity().getString(R.string.fy_no_monthly_ticked));
        getTicketDescText.setText(voteType == 1 ? getActivity().getString(R.string.fy_get_recommend_ticked) : getActivity().getString(R.string.fy_get_monthly_ticked));
    }

    @Override
    public void onLoadError(String errorMsg) {

    }
}
