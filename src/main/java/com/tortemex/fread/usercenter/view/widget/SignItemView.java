/*
 * One day cell of a sign-in row: it inflates its own layout and, from a WeekInfo, picks the
 * background and whether the score text or the add icon is shown. The three constructors differ
 * only in what they pass to FrameLayout, and each one then binds the child views.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.WeekInfo;

public class SignItemView extends FrameLayout {
    private TextView weekNameView, scoreView;
    private ImageView addIconView;
    private FrameLayout itemLayout;

    public SignItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        // Inflating with this as root attaches the layout to this view, so the returned view is
        // the item itself.
        View view = LayoutInflater.from(context).inflate(R.layout.sign_item_view_layout, this);
        itemLayout = view.findViewById(R.id.fl_sign_item);
        weekNameView = view.findViewById(R.id.tv_week_name);
        scoreView = view.findViewById(R.id.tv_sign_score);
        addIconView = view.findViewById(R.id.iv_sign_add);
    }

    public void setWeekInfo(WeekInfo weekInfo) {
        // A null WeekInfo leaves the cell exactly as it was last set.
        if (weekInfo == null) {
            return;
        }

        weekNameView.setText(weekInfo.getTitle());

        // Local status 1 takes precedence over the server status
        if (weekInfo.getLocalStatus() == 1) {
            itemLayout.setBackgroundResource(R.mipmap.sign_today);
            scoreView.setVisibility(GONE);
            addIconView.setVisibility(VISIBLE);
            return;
        }


        // Each handled case sets all three views, so a reused cell carries nothing over; statuses
        // outside 0 to 4 change nothing and keep the previous look.
        switch (weekInfo.getStatus()) {
            case 0:
                itemLayout.setBackgroundResource(R.mipmap.sign_default);
                scoreView.setVisibility(GONE);
                addIconView.setVisibility(GONE);
                break;
            case 1:
            case 2:
                itemLayout.setBackgroundResource(R.mipmap.sign_quan);
                scoreView.setVisibility(VISIBLE);
                // Statuses 1 and 2 look the same; concatenating an empty string turns the subtitle
                // into the displayed text.
                scoreView.setText(weekInfo.getSubtitle() + "");
                addIconView.setVisibility(GONE);
                break;
            case 3:
                itemLayout.setBackgroundResource(R.mipmap.sign_default);
                scoreView.setVisibility(GONE);
                addIconView.setVisibility(VISIBLE);
                break;
            case 4:
                itemLayout.setBackgroundResource(R.mipmap.sign_today);
                scoreView.setVisibility(GONE);
                addIconView.setVisibility(GONE);
                break;
        }
    }

    public SignItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SignItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
