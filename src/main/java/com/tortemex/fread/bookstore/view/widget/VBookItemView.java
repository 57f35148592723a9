/*
 * Shows a vertical book tile with cover, title, author and a VIP-free label, and on click reports
 * channel statistics and opens the bean's scheme. Construction inflates the layout and binds four
 * child views. setMobclickAgent should run before setBookStoreCellBean, because the cover loader
 * reads channelType and scheme at fill time. setVipFreeLabel toggles the label on its own.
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
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.OnViewClickListener;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.HashMap;

public class VBookItemView extends FrameLayout {
    private View itemView;
    private ImageView coverImage;
    private BoldTextView nameView;
    private TextView authorView;
    private Activity activity;
    private String scheme;
    private ImageView vipFreeLabel;
    /**
     * The -1 default keeps the cover untracked and click reports off until setMobclickAgent stores
     * 1.
     */
    private int channelType = -1;
    private String channelName = "";
    private int position;

    public VBookItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VBookItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void setBookImage(String bookImage) {
        if (coverImage != null) {
            // Only type 1 takes the tracked loader with the item exposure key and the scheme. Any
            // other value, including the -1 default, loads without tracking. A null URL becomes
            // empty in both branches.
            if (channelType != 1) {
                ImageUtils.loadImageWithBlur(coverImage, bookImage != null ? bookImage : "", 3, R.mipmap.fy_big_book_default_icon);
            } else {
                ImageUtils.loadImageWithTracking(coverImage, bookImage != null ? bookImage : "", 3, R.mipmap.fy_big_book_default_icon,
                        "IF_BOOK_STORE_V_ITEM_EXPOSE",  scheme);
            }
        }
    }

    private void setBookName(String bookName) {
        if (nameView != null) {
            nameView.setText(bookName);
        }
    }

    private void setBookAuthor(String bookAuthor) {
        if (authorView != null) {
            authorView.setText(bookAuthor);
        }
    }

    public void setBookStoreCellBean(Activity activity, BookStoreCellBean cellBean) {
        this.activity = activity;
        // Set before setBookImage so the tracked loader gets this bean's scheme. A null bean sets
        // every field to an empty string.
        scheme = cellBean != null ? cellBean.getScheme() : "";
        setBookImage(cellBean != null ? cellBean.getImageUrl() : "");
        setBookName(cellBean != null ? cellBean.getTitle() : "");
        setBookAuthor(cellBean != null ? cellBean.getAuthor() : "");
    }

    // Statistics context; a channel type of 1 turns on exposure and click reporting.
    public void setMobclickAgent(int channelType, String channelName, int position) {
        this.channelType = channelType;
        this.channelName = channelName;
        this.position = position;
    }

    public void setVipFreeLabel(int isVipFreeType){
        // Only type 4 shows the label. Any other value, such as 3, sets it GONE, so it takes no
        // layout space. vipFreeLabel is read without a null check.
        if(isVipFreeType==4){
            vipFreeLabel.setVisibility(View.VISIBLE);
        }else{
            vipFreeLabel.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Passing this view as root attaches the inflated children here and returns this view.
        // bindViews must follow so that the ids can be found.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_layout, this);
        bindViews();
        setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (channelType == 1) {
                    AnalyticsTracker.trackEventFromUrl(this, "IF_BOOK_STORE_V_ITEM_CLICK", scheme);
                }
                if (channelType == 1) {
                    HashMap<String, String> value = new HashMap<>();
                    // For example, channel "Hot" at position 2 gives the value 频道：Hot，位置：2.
                    value.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    EventStatistics.onEventWithMap(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", value);
                }
                // Runs for every click, tracked or not, using the activity and scheme from the
                // last setBookStoreCellBean call. Both are null before that call.
                RouteLauncher.openPage(activity, scheme);
            }
        });
    }

    private void bindViews() {
        coverImage = (ImageView) itemView.findViewById(R.id.iv_book_image);
        nameView = (BoldTextView) itemView.findViewById(R.id.tv_book_name);
        authorView = (TextView) itemView.findViewById(R.id.tv_book_author);
        // Unlike the other three views, this one is used in setVipFreeLabel without a null check,
        // so the layout must contain this id.
        vipFreeLabel = (ImageView) itemView.findViewById(R.id.iv_vipfree_label);
    }
}
