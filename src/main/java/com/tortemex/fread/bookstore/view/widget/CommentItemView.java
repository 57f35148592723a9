/*
 * Compound view that renders one comment row: it inflates a fixed layout into itself, caches the
 * child views, then fills avatar, nickname, level, text, date and reply count from the CommetIBean
 * given to setCommentIBean. The bean is kept in a field because the avatar defaults, the badge in
 * front of the text and the click target all read it later. setType decides whether the reply
 * count shows and whether setItemJumpClickListener attaches a click handler, so it must run before
 * that method. A null bean is accepted and shows empty text with level Lv1.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.commonlib.view.indicator.util.DensityUtils;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.commonlib.view.widget.CenteredImageSpan;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.framework.utils.DateUtils2;

/**
 * 评论条目
 */
public class CommentItemView extends FrameLayout {

    private View rootView;
    private RelativeLayout headLayout;
    private CircleImageView avatarView;
    private ImageView vipHeadBg;
    private TextView levelText;
    private TextView nickNameText;
    private TextView contentText;
    private TextView dateText;
    private View dividerView;
    private TextView replyText;
    /**
     * 0 means a normal row with a visible reply count and click-through; any other value hides the
     * count and stops setItemJumpClickListener from attaching a handler.
     */
    private int commentType;
    private CommetIBean commentBean;

    public CommentItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflating with this as the root attaches the layout directly, so rootView is this view
        // and findViewById searches the inflated children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_comment_item_layout, this);
        bindViews();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        headLayout = rootView.findViewById(R.id.rl_head);
        avatarView = rootView.findViewById(R.id.heard_image);
        vipHeadBg = rootView.findViewById(R.id.iv_vip_head_bg);
        levelText = rootView.findViewById(R.id.tv_level);
        nickNameText = rootView.findViewById(R.id.tv_nick_name);
        contentText = rootView.findViewById(R.id.tv_comment_content);
        dateText = rootView.findViewById(R.id.tv_date);
        dividerView = rootView.findViewById(R.id.view_divider);
        replyText = rootView.findViewById(R.id.tv_reply);
    }

    /**
     * 更新评论内容（带加精）
     *
     * @param commentContent
     */
    private void setTvCommentContent(String commentContent) {
        // Zero means no badge; the badge width defaults to 16dp, and the height is 16dp for every
        // badge.
        int iconResId = 0;
        int iconWClip = CommonUtils.dp2px(16);
        if(commentBean != null && "1".equals(commentBean.getIsTop())){
            iconResId = R.mipmap.fy_comment_jing_icon;
        }
        if(commentBean != null){
            // The tip type is checked after the top flag, so a pinned comment that is also tip
            // type 1, 2 or 3 shows the tip badge instead. Types 2 and 3 use wider images of 42dp
            // and 30dp.
            if("1".equals(commentBean.getIsTip())){//打赏
                iconResId = R.mipmap.fy_comment_reward_icon;
            }else if("2".equals(commentBean.getIsTip())){//推荐
                iconWClip = CommonUtils.dp2px(42);
                iconResId = R.mipmap.fy_comment_recommend;
            }else if("3".equals(commentBean.getIsTip())){//月票
                iconWClip = CommonUtils.dp2px(30);
                iconResId = R.mipmap.fy_comment_month;
            }
        }
        if(iconResId != 0){
            // Two leading spaces: the span replaces the first, and the second leaves a gap. For
            // example, "nice" with isTip "3" becomes a 30x16dp badge, a space, then "nice".
            SpannableString ss = new SpannableString("  " + (commentContent == null ? "" : commentContent));
            Drawable dw = getResources().getDrawable(iconResId);
            dw.setBounds(0, 0, iconWClip, CommonUtils.dp2px(16));
            ss.setSpan(new CenteredImageSpan(dw), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentText.setText(ss);
        }else{
            contentText.setText(commentContent == null ? "" : commentContent);
        }
    }

    /**
     * 更新时间显示
     *
     * @param date
     */
    private void setTvDate(String date) {
        dateText.setText(DateUtils2.formatTimestampToMinute(date));
    }

    /**
     * 更新用户等级显示
     *
     * @param level
     */
    private void setTvLevel(String level) {
        // A blank or null level falls back to 1, so the label reads Lv1.
        if (StringUtils.isBlank(level)) {
            level = "1";
        }
        levelText.setText("Lv" + level);
    }

    /**
     * 更新昵称显示
     *
     * @param name
     */
    private void setTvNickName(String name) {
        nickNameText.setText(name == null ? "" : name);
    }

    /**
     * 更新回帖数量可见性
     *
     * @param visible
     */
    private void setTvReplyVisiable(int visible) {
        if (replyText != null) {
            replyText.setVisibility(visible);
        }
    }

    /**
     * 设置数据
     */
    public void setCommentIBean(CommetIBean bean) {
        // Stored before the setters run, because updateHeadView and setTvCommentContent read
        // commentBean instead of taking it as a parameter.
        this.commentBean = bean;
        // 用户头像
        String userIcon = bean == null ? "" : bean.getUserIcon();
        // 是否vip用户
        boolean isVip = bean == null ? false : bean.getIsMonthly();
        updateHeadView(userIcon, isVip);
        // 用户昵称
        setTvNickName(bean == null ? "" : bean.getUserName());
        // 用户等级
        setTvLevel(bean == null ? "" : bean.getUserLevel());
        // 评论内容
        setTvCommentContent(bean == null ? "" : bean.getCmContent());
        // 评论时间
        setTvDate(bean == null ? "" : bean.getCmDate());
        // 回帖次数
        setTvReply(bean == null ? "" : bean.getFeedCount());
    }

    /**
     * 更新头像
     *
     * @param headerUrl
     * @param isVip
     */
    private void updateHeadView(String headerUrl, boolean isVip) {
        // The top margin is in raw pixels, not dp: 28 normally and 4 for VIP. The new params
        // replace any rules the layout file gave the head container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int lp_top = 28;
        if (isVip) {
            lp_top = 4;
        }
        layoutParams.setMargins(0, lp_top, 0, 0);
        headLayout.setLayoutParams(layoutParams);
        vipHeadBg.setVisibility(isVip ? VISIBLE : GONE);
        // The avatar is 30dp square, or 25dp for VIP, and is centred in the head container.
        int lp_width = DensityUtils.dp2px(avatarView.getContext(), 30);
        int lp_height = DensityUtils.dp2px(avatarView.getContext(), 30);
        if (isVip) {
            lp_width = DensityUtils.dp2px(avatarView.getContext(), 25);
            lp_height = DensityUtils.dp2px(avatarView.getContext(), 25);
        }
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(lp_width, lp_height);
        headParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        avatarView.setLayoutParams(headParams);
        int sex = commentBean == null ? 0 : commentBean.getSex();
        // Sex 0 picks the male placeholder and any other value the female one; VIP users get the
        // VIP variants. The result goes to setImageUrl as the default image.
        int defaultResId = sex == 0 ? R.mipmap.ic_headers_default_man : R.mipmap.ic_headers_default_woman;
        if (isVip) {
            defaultResId = sex == 0 ? R.mipmap.ic_headers_default_vip_man : R.mipmap.ic_headers_default_vip_woman;
        }
        avatarView.setImageUrl(headerUrl, defaultResId);
        // An empty URL gets a frame that depends on sex; otherwise one shared frame is used. It is
        // set even on non-VIP rows, where vipHeadBg is GONE.
        int bg = TextHelper.isEmptyString(headerUrl) ? (sex == 0 ? R.mipmap.ic_headers_vip_man : R.mipmap.ic_headers_vip_woman) : R.mipmap.ic_vip_have_headers_bg;
        vipHeadBg.setBackgroundResource(bg);
    }


    /**
     * 设置是否显示分割线
     *
     * @param visible
     */
    public void setDividerVisiable(int visible) {
        if (dividerView != null) {
            dividerView.setVisibility(visible);
        }
    }

    /**
     * 跳转
     *
     * @param channelId
     */
    public void setItemJumpClickListener(final String channelId) {
        // Only type 0 attaches a handler, and a handler attached earlier stays in place. It reads
        // commentBean at click time, so it opens whichever comment is bound then, or sends an
        // empty ID if none is.
        if (commentType == 0) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteLauncher.startCommentAndReply(
                            getContext(),
                            commentBean == null ? "" : commentBean.getCmID(),
                            channelId
                    );
                }
            });
        }
    }

    /**
     * 更新最大行数
     *
     * @param maxLines
     */
    public void setMaxLines(int maxLines) {
        if (contentText != null) {
            contentText.setMaxLines(maxLines);
        }
    }

    /**
     * 回帖数量
     *
     * @param value
     */
    public void setTvReply(String value) {
        // A count that parses to 0 or less shows the generic reply label; a positive count is
        // parsed as a double and formatted by StringUtils.formatCompact.
        if (StringUtils.toInteger(value) <= 0) {
            replyText.setText(getResources().getString(R.string.fy_reply));
        } else {
            replyText.setText(StringUtils.formatCompact(StringUtils.toDouble(value)));
        }
    }

    /**
     * 设置评论类型
     *
     * @param type
     */
    public void setType(int type) {
        this.commentType = type;
        // INVISIBLE rather than GONE keeps the reply area's space in the layout.
        setTvReplyVisiable(type == 0 ? VISIBLE : INVISIBLE);
    }
}
