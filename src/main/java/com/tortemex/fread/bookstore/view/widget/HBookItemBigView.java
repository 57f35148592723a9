/*
 * Wide book card shown at the top of a list: setBean fills cover, title, author, description,
 * category and status from a BookStoreCellBean, and keeps the activity and scheme for clicks.
 * setMobclickAgent supplies sourceType, channel and position. These decide which image loader runs
 * and which analytics events fire on click, so setMobclickAgent should be called before setBean. A
 * click records the events for the source and then opens the stored scheme through RouteLauncher.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.OnViewClickListener;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.HashMap;

/**
 * 首页/排行榜->列表顶部item(横向)
 */
public class HBookItemBigView extends FrameLayout {

    private View rootView;
    /**
     * Set only by setBean; until then the click handler passes null to the event and navigation
     * calls.
     */
    private Activity activity;
    private String scheme;
    private ImageView coverImage;
    private BoldTextView nameText;
    private TextView authorText;
    private TextView descText;
    private TextView classifyText;
    private TextView stateText;
    private ImageView rankLabelImage;
    private ImageView vipFreeLabelImage;
    // 来源(默认-1, 首页为1, 排行榜为2)
    private int sourceType = -1;
    private String channel = "";
    private int position;

    /**
     * Only stores the values; they take effect on the next setBean and the next click, not on data
     * already bound.
     */
    public void setMobclickAgent(int sourceType, String channel, int position) {
        this.sourceType = sourceType;
        this.channel = channel;
        this.position = position;
    }

    public HBookItemBigView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HBookItemBigView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HBookItemBigView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_h_bookitem_big_layout, this);
        bindViews();
        /**
         * 点击监听
         */
        setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {

                // Source 1 reports two events: a URL-based tracking event that carries the scheme,
                // and a map event with channel and position. Source 2 reports only the rank-list
                // map event, and any other source only navigates.
                if (sourceType == 1) {
                    /**
                     * 统计
                     */
                    AnalyticsTracker.trackEventFromUrl(this, "IF_BOOK_STORE_H_SQUARE_CLICK", scheme);
                }
                switch (sourceType) {
                    case 1:
                        HashMap<String, String> mapPage = new HashMap<String, String>();
                        // The map value is a readable string; for example, channel "7" at position
                        // 3 gives 频道：7，位置：3.
                        mapPage.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channel + "，位置：" + position);
                        EventStatistics.onEventWithMap(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", mapPage);
                        break;
                    case 2:
                        HashMap<String, String> mapPages = new HashMap<String, String>();
                        mapPages.put("IF_BOOK_RANK_LIST_CLICK", "频道：" + channel + "，位置：" + position);
                        EventStatistics.onEventWithMap(activity, "IF_BOOK_RANK_LIST_CLICK", mapPages);
                        break;
                }
                // 跳转
                RouteLauncher.openPage(activity, scheme);

            }
        });
    }


    /**
     * 绑定控件
     */
    private void bindViews() {
        coverImage = rootView.findViewById(R.id.iv_book_image);
        nameText = rootView.findViewById(R.id.tv_book_name);
        authorText = rootView.findViewById(R.id.tv_book_author);
        descText = rootView.findViewById(R.id.tv_book_desc);
        classifyText = rootView.findViewById(R.id.tv_book_classify);
        stateText = rootView.findViewById(R.id.tv_book_state);
        rankLabelImage = rootView.findViewById(R.id.iv_rank_label);
        vipFreeLabelImage = rootView.findViewById(R.id.iv_vipfree_label);
    }

    public void setBean(Activity activity, BookStoreCellBean bookStoreCellBean) {
        this.activity = activity;
        // The scheme is stored before the cover loads, because the tracking loader used for source
        // 1 receives it.
        this.scheme = bookStoreCellBean == null ? "" : bookStoreCellBean.getScheme();
        setBookImage(bookStoreCellBean == null ? "" : bookStoreCellBean.getImageUrl());
        setBookName(bookStoreCellBean == null ? "" : bookStoreCellBean.getTitle());
        setBookAuthor(bookStoreCellBean == null ? "" : bookStoreCellBean.getAuthor());
        setBookDesc(bookStoreCellBean == null ? "" : bookStoreCellBean.getDesc());
        setBookClassify(bookStoreCellBean == null ? "" : bookStoreCellBean.getClassify());
        setBookState(bookStoreCellBean == null ? "" : bookStoreCellBean.getBookStateStr());
    }


    private void setBookImage(String url) {
        if (coverImage != null) {
            // Sources other than 1 load the cover with blur; source 1 uses the tracking loader,
            // which gets an exposure event name and the scheme. Both loaders share the same
            // placeholder image.
            if (sourceType != 1) {
                ImageUtils.loadImageWithBlur(coverImage, url == null ? "" : url, 3, R.mipmap.fy_big_book_default_icon);
            } else {
                ImageUtils.loadImageWithTracking(coverImage, url == null ? "" : url, 3, R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_H_SQUARE_EXPOSE", scheme);
            }
        }
    }

    /**
     * Takes a drawable resource ID and applies it as the background.
     */
    public void setRankLabelRes(int url) {
        if(rankLabelImage != null){
            rankLabelImage.setBackgroundResource(url);
        }
    }

    public void setVipFreeLabel(int type) {
        // Only type 4 shows the label, the same value that BookTypeTextView captions as VIP free.
        if (type == 4) {
            vipFreeLabelImage.setVisibility(VISIBLE);
        } else {
            vipFreeLabelImage.setVisibility(GONE);
        }
    }

    /**
     * The text is set as given, with no null check here; setBean already passes "" when the bean
     * is null.
     */
    private void setBookName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }

    private void setBookAuthor(String author) {
        if (authorText != null) {
            authorText.setText(author);
        }
    }


    private void setBookDesc(String desc) {
        if (descText != null) {
            descText.setText(desc);
        }
    }

    private void setBookClassify(String classify) {
        // A blank category hides the view with INVISIBLE, so it keeps its space in the card;
        // otherwise the view is shown and filled.
        if (StringUtils.isBlank(classify)) {
            if (classifyText != null) {
                classifyText.setVisibility(INVISIBLE);
            }
        } else {
            if (classifyText != null) {
                classifyText.setVisibility(VISIBLE);
                classifyText.setText(classify);
            }
        }
    }


    private void setBookState(String state) {
        // Same rule as the category: a blank status hides the view but keeps its space, and any
        // other value is shown.
        if (StringUtils.isBlank(state)) {
            if (stateText != null) {
                stateText.setVisibility(INVISIBLE);
            }
        } else {
            if (stateText != null) {
                stateText.setVisibility(VISIBLE);
                stateText.setText(state);
            }
        }
    }
}
