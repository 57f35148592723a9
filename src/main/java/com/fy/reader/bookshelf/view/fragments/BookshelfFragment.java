/*
 * Bookshelf home page that shows a history list in a one-page ViewPager, under a pull-to-refresh
 * frame and a scrollable header with recommendation images. Tapping a history item switches the
 * title bar into edit mode and locks the scroll layout at its maximum; the submit button switches
 * it back. A pull can start only on the first page with the scroll layout at its top, and it
 * completes after a fixed delay, followed by a history reload. Edit-mode changes go to
 * editModeListener, and the select-all and submit buttons forward to selectListener, which
 * setSelectListenerbb sets.
 */
package com.fy.reader.bookshelf.view.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.view.base.BaseFragment;
import com.fy.reader.bookshelf.R;
import com.fy.reader.bookshelf.view.widget.ScrollableLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BookshelfFragment extends BaseFragment implements OnClickListener, PtrHandler {
    /**
     * Sole page of the pager and the target of the delayed reload in onRefreshBegin.
     */
    private HistoryFragment historyFragment;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private ScrollableLayout scrollLayout;
    /**
     * Backing list for pagerAdapter; initViews adds historyFragment as its only entry.
     */
    private List<HistoryFragment> fragments = new ArrayList<HistoryFragment>();
    private ImageView recommendImage1;
    private ImageView recommendImage2;
    private ImageView recommendImage3;
    private TextView recommendText1;
    private String searchKey;
    private ImageView airImage;
    private ImageView searchImage;
    private TextView selectAllText;
    private TextView submitText;
    private PtrClassicFrameLayout refreshLayout;
    private EditModeListener editModeListener;

    /**
     * Restores the normal title bar (air and search icons), hides the edit controls, then tells
     * editModeListener if one is set; enterEditMode below is its exact inverse.
     */
    private void exitEditMode() {
        airImage.setVisibility(View.VISIBLE);
        searchImage.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(View.GONE);
        submitText.setVisibility(View.GONE);
        if (editModeListener != null) {
            editModeListener.onEditFinished();
        }
    }

    private void enterEditMode() {
        airImage.setVisibility(View.GONE);
        searchImage.setVisibility(View.GONE);
        selectAllText.setVisibility(View.VISIBLE);
        submitText.setVisibility(View.VISIBLE);
        if (editModeListener != null) {
            editModeListener.onEditStarted();
        }
    }

    /**
     * Told when the title bar switches modes: onEditStarted fires from enterEditMode,
     * onEditFinished from exitEditMode.
     */
    public interface EditModeListener {

        void onEditStarted();

        void onEditFinished();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_home_bookshelf_fragment;

    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, searchKey stays null.
        if (args != null) {
            searchKey = args.getString("searchkey");
        }
    }

    @Override
    protected void initViews() {

        recommendImage1 = (ImageView) rootView.findViewById(R.id.shelf_recommand_iv1);
        // The three recommendation images start invisible but keep their space in the layout.
        recommendImage1.setVisibility(View.INVISIBLE);
        recommendImage1.setOnClickListener(this);
        recommendImage2 = (ImageView) rootView.findViewById(R.id.shelf_recommand_iv2);
        recommendImage2.setVisibility(View.INVISIBLE);
        recommendImage2.setOnClickListener(this);
        recommendImage3 = (ImageView) rootView.findViewById(R.id.shelf_recommand_iv3);
        recommendImage3.setVisibility(View.INVISIBLE);
        recommendImage3.setOnClickListener(this);

        recommendText1 = (TextView) rootView.findViewById(R.id.shelf_recommand_tv1);
        recommendText1.setOnClickListener(this);

        // scrollLayout is looked up only further below; this callback reads the field at click
        // time, after initViews has finished.
        historyFragment = HistoryFragment.newInstance(this, new HistoryFragment.ItemClickListener() {

            @Override
            public void onItemClick(View view, int postion) {
                enterEditMode();
                if (scrollLayout != null) {
                    scrollLayout.lockAndScrollToMax();
                }
            }
        });
        // fragments must hold historyFragment before the pager adapter is set, since the adapter
        // serves pages from this list.
        fragments.add(historyFragment);

        viewPager = (ViewPager) rootView.findViewById(R.id.id_scroll_viewpager);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pfl_root);
        // The frame keeps its header shown while refreshing and records its last update time under
        // this fragment; onRefreshBegin and checkCanDoRefresh below act as its handler.
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(BookshelfFragment.this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        // b() returns 1 and a(position) indexes fragments, so position 0 maps to historyFragment.
        pagerAdapter = new FragmentPagerAdapter(n()) {

            @Override
            public Fragment a(int position) {
                return (Fragment) fragments.get(position);
            }

            @Override
            public int b() {
                return 1;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        scrollLayout = (ScrollableLayout) rootView.findViewById(R.id.scrolllayout);

        rootView.findViewById(R.id.shelf_air).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        airImage = (ImageView) rootView.findViewById(R.id.shelf_air);
        searchImage = (ImageView) rootView.findViewById(R.id.shelf_search);
        searchImage.setOnClickListener(this);
        selectAllText = (TextView) rootView.findViewById(R.id.shelf_selectall);
        // Select-all only forwards to selectListener.onEditStart(); it changes no views here.
        selectAllText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (selectListener != null) {
                    selectListener.onEditStart();
                }
            }
        });
        submitText = (TextView) rootView.findViewById(R.id.shelf_submit);
        // Submit always restores the title bar, but unlocks scrollLayout only when selectListener
        // is set.
        submitText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitEditMode();
                if (selectListener != null) {
                    selectListener.onEditEnd();
                    if (scrollLayout != null) {
                        scrollLayout.setShouldLock(false);
                    }
                }
            }
        });
    }

    /**
     * History reloads after a fixed 3000 ms delay, not when data arrives. Both calls on frame run
     * only if frame.isRefreshing() is true at that moment.
     */
    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        frame.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (frame.isRefreshing()) {
                    frame.refreshComplete();
                    historyFragment.refreshHistory();
                }

            }
        }, 3000);

    }

    /**
     * A refresh is refused unless the pager shows page 0 and scrollLayout is at its top; in that
     * case the library's default test on the content decides.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        if (viewPager.getCurrentItem() == 0 && scrollLayout.isAtTop()) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    SelectionListener selectionListener = new SelectionListener() {};

    public static interface SelectionListener {


    }

    /**
     * Set through setSelectListenerbb and null until then; every use checks for null.
     */
    private HistoryFragment.SelectListener selectListener;

    public void setSelectListenerbb(HistoryFragment.SelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void t() {
        super.t();
        Log.e("bookshelffragment", "onresume");
    }
}
