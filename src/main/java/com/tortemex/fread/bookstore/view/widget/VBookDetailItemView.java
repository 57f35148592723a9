/*
 * Shows a book tile with cover, title and author taken from a BookStoreCellBean, and on click
 * reports statistics and opens the bean's scheme in the stored activity. The constructors inflate
 * the layout and bind its child views. setMobclickAgent and setIsFromBookDetail set the reporting
 * context, and setBookStoreCellBean fills the views. The cover loader reads channelType and
 * scheme, so setMobclickAgent must run before setBookStoreCellBean for the cover to load with
 * tracking.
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

public class VBookDetailItemView extends FrameLayout {
    private View itemView;
    private ImageView coverImage;
    private BoldTextView nameView;
    private TextView authorView;
    private Activity activity;
    private String scheme;
    /**
     * The default of -1 means no reporting: the cover takes the untracked branch, and clicks send
     * no channel events until setMobclickAgent stores 1.
     */
    private int channelType = -1;
    private String channelName = "";
    private int position;
    /**
     * When true, a click also sends the like-also book-detail click events, whatever channelType
     * is.
     */
    private boolean fromBookDetail = false;

    public VBookDetailItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VBookDetailItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookDetailItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void setBookImage(String bookImage) {
        if (coverImage != null) {
            // Any channel type other than 1 loads without tracking. Type 1 passes both the item
            // and the book-detail exposure keys plus the current scheme. Either way, a null URL
            // becomes the empty string.
            if (channelType != 1) {
                ImageUtils.loadImageWithBlur(coverImage, bookImage != null ? bookImage : "", 3, R.mipmap.fy_big_book_default_icon);
            } else {
                ImageUtils.loadImageWithDualTracking(coverImage, bookImage != null ? bookImage : "", 3, R.mipmap.fy_big_book_default_icon,
                        "IF_BOOK_STORE_V_ITEM_EXPOSE", "IF_LIKE_ALSO_BOOK_DETAIL_EXPOSE", scheme);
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
        // scheme must be set before setBookImage, which hands it to the tracking loader. A null
        // bean clears scheme and all three views to empty strings.
        scheme = cellBean != null ? cellBean.getScheme() : "";
        setBookImage(cellBean != null ? cellBean.getImageUrl() : "");
        setBookName(cellBean != null ? cellBean.getTitle() : "");
        setBookAuthor(cellBean != null ? cellBean.getAuthor() : "");
    }

    public void setIsFromBookDetail(boolean fromBookDetail) {
        this.fromBookDetail = fromBookDetail;
    }

    // Statistics context; a channel type of 1 turns on exposure and click reporting.
    public void setMobclickAgent(int channelType, String channelName, int position) {
        this.channelType = channelType;
        this.channelName = channelName;
        this.position = position;
    }

    private void initView() {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // itemView is the tile itself. bindViews must come after this, because the ids exist only
        // once the children are inflated.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_detail_bookitem_layout, this);
        bindViews();
        setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (channelType == 1) {
                    AnalyticsTracker.trackEventFromUrl(this, "IF_BOOK_STORE_V_ITEM_CLICK", scheme);
                }
                if (channelType == 1) {
                    HashMap<String, String> value = new HashMap<>();
                    // The label joins channel name and position. For example, channel "Hot" at
                    // position 2 gives 频道：Hot，位置：2.
                    value.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    EventStatistics.onEventWithMap(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", value);
                }
                if (fromBookDetail) {
                    EventStatistics.onEvent(activity, "IF_LIKE_ALSO_BOOK_DETAIL_CLICK");
                    AnalyticsTracker.trackEventFromUrl(this, "IF_LIKE_ALSO_BOOK_DETAIL_CLICK", scheme);
                }
                // activity and scheme come from the last setBookStoreCellBean call; before any
                // such call both are still null.
                RouteLauncher.openPage(activity, scheme);
            }
        });
    }

    private void bindViews() {
        // If an id is missing from the layout, findViewById returns null, and the setters' null
        // checks skip that view.
        coverImage = (ImageView) itemView.findViewById(R.id.iv_book_image);
        nameView = (BoldTextView) itemView.findViewById(R.id.tv_book_name);
        authorView = (TextView) itemView.findViewById(R.id.tv_book_author);
    }
}
