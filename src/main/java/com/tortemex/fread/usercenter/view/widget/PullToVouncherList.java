/*
 * A pull-to-refresh container whose refreshable view is a VoucherList, letting a pull begin only
 * when the list is scrolled to its top.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToVouncherList extends PullToRefreshBase<VoucherList> {

    VoucherList voucherList;

    public PullToVouncherList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // voucherList is assigned only in createRefreshableView, so this line needs that method to
        // have run already; it replaces the layout manager VoucherList set in its own constructor.
        voucherList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !voucherList.canScrollVertically(-1);
    }

    public void isReadyToPull(){
        setRefreshingLabel("刷新完成");
    }

    @Override
    protected VoucherList createRefreshableView(Context context, AttributeSet attrs) {
        voucherList = new VoucherList(context);
        return voucherList;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return true;
    }

}
