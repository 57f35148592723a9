/*
 * Builds a bottom-anchored reward dialog for one book, identified by the id passed to newInstance.
 * It shows up to three recent rewarders with avatars and amounts, the user's balance, and up to
 * six reward amounts. onCreate reads the book id and, when AppConfig.checkBookCache passes, starts
 * the reward-info request; onCreateView binds the views into index-aligned lists. The request
 * callback fills those lists through refreshViews. Taps on an amount record selectedIndex and
 * re-check the balance, the submit button sends a RewardRequest for the chosen option, and the
 * top-up link opens a recharge page whose address is stored encoded in shared preferences.
 */
package com.fy.reader.bookview.view.directoryView;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.utils.CodecUtils;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.android.FYApplication;
import com.fy.reader.bookview.R;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.operation.RewardInfoTask;
import com.tortemex.fread.operation.RewardRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RewardDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Starts as an empty object rather than null, so checkBalance can read the account before the
     * request returns; the callback replaces it, possibly with null, which refreshViews treats as
     * a reason to dismiss.
     */
    private RewardInfo rewardInfo = new RewardInfo();
    /**
     * -1 means no amount has been chosen yet; submitReward refuses to send while it holds this
     * value, and selectPayOption sets it only to an index inside payOptions.
     */
    private int selectedIndex = -1;
    private TextView topTitleTv;
    private RelativeLayout rewardList1;
    private RelativeLayout rewardList2;
    private RelativeLayout rewardList3;

    /**
     * Index i of rewardListViews, coverViews, contentTvs and goldTvs all refer to the same
     * rewarder row, so refreshViews can fill a row with a single index.
     */
    private List<View> rewardListViews;
    private CircleImageView coverIv1;
    private CircleImageView coverIv2;
    private CircleImageView coverIv3;

    private List<CircleImageView> coverViews;
    private TextView contentTv1;
    private TextView contentTv2;
    private TextView contentTv3;
    private List<TextView> contentTvs;
    private TextView goldTv1;
    private TextView goldTv2;
    private TextView goldTv3;
    private List<TextView> goldTvs;
    private TextView payAccountTv;
    private LinearLayout payLayout1;
    private LinearLayout payLayout2;
    private LinearLayout payLayout3;
    private LinearLayout payLayout4;
    private LinearLayout payLayout5;
    private LinearLayout payLayout6;

    private TextView payTextView1;
    private TextView payTextView2;
    private TextView payTextView3;
    private TextView payTextView4;
    private TextView payTextView5;
    private TextView payTextView6;
    private List<TextView> payTextViews;
    /**
     * payLayouts and payTextViews are index-aligned with payOptions: layout i, label i and option
     * i describe the same amount, and onClick maps each layout id to that index.
     */
    private List<View> payLayouts;
    private TextView balanceTipTv;
    private TextView toPayTv;

    private String bookId;

    /**
     * Null until refreshViews copies the options from rewardInfo; selectPayOption checks for null
     * so that taps before the load do nothing.
     */
    private List<RewardInfo.FYRewardPay> payOptions;

    private void loadCoverImage(final CircleImageView imageView, String url) {
        // Loads the avatar as a Bitmap into a SimpleTarget instead of directly into the view, so a
        // null or recycled result can be swapped for the default avatar; DiskCacheStrategy.NONE
        // keeps these images out of Glide's disk cache.
        Glide.with(getActivity())
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        // A recycled bitmap cannot be drawn, so it is handled the same way as a
                        // missing one.
                        if (bitmap == null || bitmap.isRecycled()) {
                            imageView.setImageResource(R.mipmap.reward_user_default);
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // On failure the row keeps no stale image from earlier use, because the
                        // default avatar is set explicitly.
                        imageView.setImageResource(R.mipmap.reward_user_default);
                    }
                });
    }

    /**
     * Returns true only when an account value exists and is at least the option's price, and as a
     * side effect shows or hides the low-balance tip and the top-up link. Example: account "150"
     * and reward money "100书币" give the price "100", 150 >= 100, so both views are hidden and the
     * result is true.
     */
    private boolean checkBalance(RewardInfo.FYRewardPay payOption) {
        boolean result = false;
        // An empty or missing account counts as insufficient, so the tip and top-up link are
        // shown.
        if (!TextUtils.isEmpty(rewardInfo.getAccount())) {
            // the label ends with a two-character unit; strip it to get the number
            String price = payOption.getRewardMoney().substring(0,payOption.getRewardMoney().length() -2);
            // Both values go through Integer.parseInt, so the account and the trimmed label must
            // be plain integer strings; any other text throws NumberFormatException.
            if (Integer.parseInt(rewardInfo.getAccount()) >= Integer.parseInt(price)) {
                balanceTipTv.setVisibility(View.GONE);
                toPayTv.setVisibility(View.GONE);
                result = true;
            }else{
                balanceTipTv.setVisibility(View.VISIBLE);
                toPayTv.setVisibility(View.VISIBLE);

            }
        } else {
            balanceTipTv.setVisibility(View.VISIBLE);
            toPayTv.setVisibility(View.VISIBLE);
        }
        return result;
    }

    /**
     * Returns "" when nothing is stored under "rechargeUrlfy", and otherwise the decoded address.
     * The "utf-8" charset is always available in Java, so the catch below does not run in
     * practice.
     */
    private String getRechargeUrl(){
        String baseUrl = "";
        // Mode 0 is Context.MODE_PRIVATE. The preferences are read through the application object,
        // so this works even when the fragment's activity is not at hand.
        SharedPreferences sharedPreferences = FYApplication.app.getSharedPreferences("USERINFO", 0);
        baseUrl = sharedPreferences.getString("rechargeUrlfy", "");
        // the stored url is encoded and has to be decoded before use
        if (baseUrl != null) {
            if (baseUrl.length() > 0) {
                try {
                    baseUrl = new String(CodecUtils.decode(baseUrl),"utf-8");
                } catch (UnsupportedEncodingException e) {

                }
            }
        }
        return baseUrl;
    }
    private void loadRewardInfo() {
        // The book id is concatenated onto "" so a null id becomes the text "null" rather than a
        // null argument. The Activity cast requires the host to be an AppCompatActivity.
        new RewardInfoTask((AppCompatActivity) getActivity(), "" + bookId, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Any result is cast to RewardInfo, and a null result reaches refreshViews, which
                // dismisses the dialog.
                rewardInfo = (RewardInfo) result;
                refreshViews();
            }

            @Override
            public void onMessage(String msg) {
                // Any message from the task is treated as a failure: it is shown as a toast and
                // the dialog is closed.
                CommonUtils.showToast("" + msg, false);
                RewardDialogFragment.this.dismiss();
            }
        });

    }

    /**
     * The request starts in onCreate, before the views exist. A null payLayouts therefore means
     * no views are bound yet, and that case ends at dismiss() like a missing result.
     */
    private void refreshViews() {
        if (rewardInfo == null || payLayouts == null) {
            dismiss();
            return;
        }
        // Rows are filled only up to the number of rewarders. Example: with two rewarders, rows 0
        // and 1 are made visible and row 2 keeps the visibility set in the layout.
        List<RewardInfo.FYUserInfo> rewardUsers = rewardInfo.getUserInfos();
        if (rewardUsers == null || rewardUsers.size() == 0) {
            topTitleTv.setVisibility(View.GONE);
            for (int i = 0; i < rewardListViews.size(); i++) {
                rewardListViews.get(i).setVisibility(View.GONE);
            }
        } else {
            topTitleTv.setVisibility(View.VISIBLE);
            // Only the first three rewarders fit the three bound rows. Example: five rewarders
            // fill rows 0 to 2 and the other two are not shown.
            if (rewardUsers.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    rewardListViews.get(i).setVisibility(View.VISIBLE);
                    contentTvs.get(i).setText(rewardUsers.get(i).getNickname());
                    // The amount is shown with the "书币" unit appended, the same two-character
                    // suffix that checkBalance strips from option labels.
                    goldTvs.get(i).setText(rewardUsers.get(i).getRewardMoney() + "书币");
                    loadCoverImage(coverViews.get(i), rewardUsers.get(i).getAvatarUrl());
                }
            } else {
                for (int i = 0; i < rewardUsers.size(); i++) {
                    rewardListViews.get(i).setVisibility(View.VISIBLE);
                    contentTvs.get(i).setText(rewardUsers.get(i).getNickname());
                    goldTvs.get(i).setText(rewardUsers.get(i).getRewardMoney() + "书币");
                    loadCoverImage(coverViews.get(i), rewardUsers.get(i).getAvatarUrl());
                }
            }
        }
        // Concatenating onto "" shows a null account as the text "null" instead of throwing.
        payAccountTv.setText("" + rewardInfo.getAccount());

        payOptions = rewardInfo.getRewardPays();
        // Options past the sixth have no label to fill and are skipped. With fewer than six
        // options, the extra labels keep their layout text, and selectPayOption ignores taps on
        // them.
        for (int i = 0; i < payOptions.size(); i++) {
            if (i < payTextViews.size()) {
                payTextViews.get(i).setText(payOptions.get(i).getRewardMoney());
            }
        }
    }

    private void submitReward() {
        // The toast asks the user to choose an amount first; nothing is sent.
        if (selectedIndex == -1){
            CommonUtils.showToast("请选择打赏书币", false);
            return;
        }
        // checkBalance also refreshes the low-balance tip, so a failed check leaves the top-up
        // link visible next to the toast below.
        if (checkBalance(payOptions.get(selectedIndex))){
            // Sends the selected option's reward id for this book. Both the result and message
            // callbacks close the dialog, so a reward can be sent at most once per dialog
            // instance.
            new RewardRequest((AppCompatActivity) getActivity(),bookId,payOptions.get(selectedIndex).getRewardId(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    CommonUtils.showToast("成功", false);
                    RewardDialogFragment.this.dismiss();
                }
                @Override
                public void onMessage(String msg) {
                    CommonUtils.showToast("" + msg, false);
                    RewardDialogFragment.this.dismiss();
                }
            });
        }else{
            CommonUtils.showToast("余额不足,请先充值", false);
        }
    }

    /**
     * The book id travels in the arguments bundle under "bookId", which must match the key read in
     * onCreate.
     */
    public static RewardDialogFragment newInstance(String bookId) {
        // Passing the id through arguments instead of a constructor lets the framework rebuild the
        // fragment with the same id.
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        RewardDialogFragment customFragment = new RewardDialogFragment();
        customFragment.setArguments(args);
        return customFragment;
    }

    private void bindViews(View rootView) {
        // Every lookup expects the ids in fy_reward_fragment_layout; a missing pay layout or the
        // top-up view would make its setOnClickListener call throw.
        topTitleTv = (TextView) rootView.findViewById(R.id.reward_top_title);
        rewardList1 = (RelativeLayout) rootView.findViewById(R.id.reward_list1);
        rewardList2 = (RelativeLayout) rootView.findViewById(R.id.reward_list2);
        rewardList3 = (RelativeLayout) rootView.findViewById(R.id.reward_list3);
        if (rewardListViews == null) {
            rewardListViews = new ArrayList<>();
        }
        // Adding the rows in order 1, 2, 3 keeps list index i matched to rewarder i in
        // refreshViews.
        rewardListViews.add(rewardList1);
        rewardListViews.add(rewardList2);
        rewardListViews.add(rewardList3);

        coverIv1 = (CircleImageView) rootView.findViewById(R.id.reward_cover_iv1);
        coverIv2 = (CircleImageView) rootView.findViewById(R.id.reward_cover_iv2);
        coverIv3 = (CircleImageView) rootView.findViewById(R.id.reward_cover_iv3);
        coverViews = new ArrayList<>();
        coverViews.add(coverIv1);
        coverViews.add(coverIv2);
        coverViews.add(coverIv3);

        contentTv1 = (TextView) rootView.findViewById(R.id.reward_content_tv1);
        contentTv2 = (TextView) rootView.findViewById(R.id.reward_content_tv2);
        contentTv3 = (TextView) rootView.findViewById(R.id.reward_content_tv3);
        if (contentTvs == null) {
            contentTvs = new ArrayList<>();
        }
        contentTvs.add(contentTv1);
        contentTvs.add(contentTv2);
        contentTvs.add(contentTv3);

        goldTv1 = (TextView) rootView.findViewById(R.id.reward_gold_tv1);
        goldTv2 = (TextView) rootView.findViewById(R.id.reward_gold_tv2);
        goldTv3 = (TextView) rootView.findViewById(R.id.reward_gold_tv3);
        goldTvs = new ArrayList<>();
        goldTvs.add(goldTv1);
        goldTvs.add(goldTv2);
        goldTvs.add(goldTv3);

        payAccountTv = (TextView) rootView.findViewById(R.id.reward_pay_account);

        // All six amount layouts, the top-up text and the submit button share this fragment as
        // listener, and onClick tells them apart by view id.
        payLayout1 = (LinearLayout) rootView.findViewById(R.id.reward_pay_1);
        payLayout1.setOnClickListener(this);
        payLayout2 = (LinearLayout) rootView.findViewById(R.id.reward_pay_2);
        payLayout2.setOnClickListener(this);
        payLayout3 = (LinearLayout) rootView.findViewById(R.id.reward_pay_3);
        payLayout3.setOnClickListener(this);

        payLayout4 = (LinearLayout) rootView.findViewById(R.id.reward_pay_4);
        payLayout4.setOnClickListener(this);
        payLayout5 = (LinearLayout) rootView.findViewById(R.id.reward_pay_5);
        payLayout5.setOnClickListener(this);
        payLayout6 = (LinearLayout) rootView.findViewById(R.id.reward_pay_6);
        payLayout6.setOnClickListener(this);

        payTextView1 = (TextView) rootView.findViewById(R.id.reward_pay_tv1);
        payTextView2 = (TextView) rootView.findViewById(R.id.reward_pay_tv2);
        payTextView3 = (TextView) rootView.findViewById(R.id.reward_pay_tv3);
        payTextView4 = (TextView) rootView.findViewById(R.id.reward_pay_tv4);
        payTextView5 = (TextView) rootView.findViewById(R.id.reward_pay_tv5);
        payTextView6 = (TextView) rootView.findViewById(R.id.reward_pay_tv6);
        if (payTextViews == null) {
            payTextViews = new ArrayList<>();
        }
        payTextViews.add(payTextView1);
        payTextViews.add(payTextView2);
        payTextViews.add(payTextView3);
        payTextViews.add(payTextView4);
        payTextViews.add(payTextView5);
        payTextViews.add(payTextView6);

        if (payLayouts == null) {
            payLayouts = new ArrayList<>();
        }
        // The order must match the id-to-index mapping in onClick, or a tap would highlight one
        // amount and select another.
        payLayouts.add(payLayout1);
        payLayouts.add(payLayout2);
        payLayouts.add(payLayout3);
        payLayouts.add(payLayout4);
        payLayouts.add(payLayout5);
        payLayouts.add(payLayout6);

        balanceTipTv = (TextView) rootView.findViewById(R.id.reward_tv3);
        toPayTv = (TextView) rootView.findViewById(R.id.reward_topay);
        toPayTv.setOnClickListener(this);
        rootView.findViewById(R.id.custom_submit_tv_btn).setOnClickListener(this);
    }

    private void selectPayOption(int index) {
        // Ignores taps before the options load, and taps on layouts beyond the number of options.
        if (payOptions == null || index >= payOptions.size()) return;
        selectedIndex = index;
        // Called for its view updates: picking an amount shows or hides the low-balance tip right
        // away, before any submit.
        checkBalance(payOptions.get(index));
        // Loops over all six layouts, so exactly one is highlighted with the red text and pressed
        // background, and all others return to the default look.
        for (int i = 0; i < payLayouts.size(); i++) {
            if (index == i) {
                payTextViews.get(i).setTextColor(Color.parseColor("#f64344"));
                payLayouts.get(i).setBackgroundResource(R.drawable.fy_rewardpay_pressed_select);
            } else {
                payTextViews.get(i).setTextColor(Color.parseColor("#444444"));
                payLayouts.get(i).setBackgroundResource(R.drawable.fy_rewardpay_default_select);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonUtils.log("onCreateView");
        // Taps outside the dialog close it.
        getDialog().setCanceledOnTouchOutside(true);
        View rootView = inflater.inflate(R.layout.fy_reward_fragment_layout, container, false);
        // The window attributes are changed after getDialog() exists, which is true inside
        // onCreateView, to pin the dialog to the bottom edge at full width and content height.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Binding happens here, after onCreate may already have started the request; refreshViews
        // checks payLayouts for that reason.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.log("onCreate");

        // Both branches apply the same no-title style and animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setStyle(STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        }
        Bundle args = getArguments();
        // Without arguments bookId stays null, and the request then receives the text "null".
        if (args != null) {
            bookId = args.getString("bookId");
        }

        // Reward info is loaded only when the login gate (AppConfig.checkBookCache) passes;
        // otherwise the dialog is dismissed instead.
        if (!AppConfig.checkBookCache(getActivity())) {
            dismiss();
        } else {
            loadRewardInfo();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Pay layouts 1 to 6 map to option indexes 0 to 5, matching the order of payLayouts.
        if (v.getId() == R.id.reward_pay_1){
            selectPayOption(0);
        }else if (v.getId() == R.id.reward_pay_2){
            selectPayOption(1);
        }else if (v.getId() == R.id.reward_pay_3){
            selectPayOption(2);
        }else if (v.getId() == R.id.reward_pay_4){
            selectPayOption(3);
        }else if (v.getId() == R.id.reward_pay_5){
            selectPayOption(4);
        }else if (v.getId() == R.id.reward_pay_6){
            selectPayOption(5);
        }else if(v.getId() == R.id.custom_submit_tv_btn){
            submitReward();
        }else if (v.getId() == R.id.reward_topay){
            // An empty stored address shows a toast reporting that the recharge page is missing.
            // Otherwise the decoded address is opened through AppConfig.openLinkPage; the
            // preferences are read and decoded a second time to build that call.
            if (TextUtils.isEmpty(getRechargeUrl())) {
                CommonUtils.showToast("充值页面缺失", false);
            } else {
                AppConfig.openLinkPage(getActivity(), "" + getRechargeUrl(), "", "");
            }
        }
    }
}
