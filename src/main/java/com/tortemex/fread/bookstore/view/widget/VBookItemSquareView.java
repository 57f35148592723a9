/*
 * Shows a square book tile with cover, title and author from a BookStoreCellBean, and on click
 * reports channel statistics and opens the bean's scheme. Construction inflates the square layout
 * and binds its views. setMobclickAgent stores the reporting context and setBookStoreCellBean
 * fills the views. Clicks rely on the activity and scheme stored by the last setBookStoreCellBean
 * call.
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

public class VBookItemSquareView extends FrameLayout {
    private View itemView;
    private ImageView coverImage;
    private BoldTextView nameView;
    private TextView authorView;
    private Activity activity;
    private String scheme;
    /**
     * Stays -1 until setMobclickAgent runs, which keeps exposure and click reporting off.
     */
    private int channelType = -1;
    private String channelName = "";
    private int position;

    public VBookItemSquareView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VBookItemSquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookItemSquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Channel type 1 loads the cover with exposure tracking; any other value loads it plainly.
     * Because this reads channelType and scheme, setMobclickAgent must come before
     * setBookStoreCellBean.
     */
    private void setBookImage(String bookImage) {
        if (coverImage != null) {
            if (channelType == 1) {
                // A null URL is replaced by the empty string before loading, in both branches.
                ImageUtils.loadImageWithTracking(coverImage, bookImage != null ? bookImage : "", 3, R.mipmap.fy_bs_square_book_default_icon,
                        "IF_BOOK_STORE_V_SQUARE_EXPOSE", scheme);
            } else {
                ImageUtils.loadImageWithBlur(coverImage, bookImage != null ? bookImage : "", 3, R.mipmap.fy_bs_square_book_default_icon);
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
        // Assigned before setBookImage because the tracked loader receives the scheme. A null bean
        // sets scheme, title and author to empty strings and loads the empty URL, so the default
        // icon resource is what the loader is given.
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

    private void initView() {
        // Because inflate is given this view as root, the layout's children are attached here and
        // itemView refers to this tile. bindViews depends on that.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_square_layout, this);
        bindViews();
        setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (channelType == 1) {
                    AnalyticsTracker.trackEventFromUrl(this, "IF_BOOK_STORE_V_SQUARE_CLICK", scheme);
                }
                if (channelType == 1) {
                    HashMap<String, String> value = new HashMap<>();
                    // For channel "Hot" at position 2 the map value is 频道：Hot，位置：2.
                    value.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    EventStatistics.onEventWithMap(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", value);
                }
                // Runs on every click, tracked or not. Before setBookStoreCellBean, both activity
                // and scheme are still null.
                RouteLauncher.openPage(activity, scheme);
            }
        });
    }

    private void bindViews() {
        // A missing id yields null, which the null checks in the setters skip.
        coverImage = (ImageView) itemView.findViewById(R.id.iv_book_image);
        nameView = (BoldTextView) itemView.findViewById(R.id.tv_book_name);
        authorView = (TextView) itemView.findViewById(R.id.tv_book_author);
    }
}
