/*
 * Builds a left-side dialog with two tabs: the chapter list and the bookmark list. onCreate
 * applies the style and stores the arguments. onCreateView then sizes the window and calls
 * initTabs, which creates both pages in the child fragment manager with the same bundle. Both
 * pages report taps to catalogListener. catalogListener forwards each event to the outer listener
 * if one was set, and otherwise opens the book view itself. It closes the dialog after a chapter
 * or bookmark is chosen, but not after a bookmark is deleted.
 */
package com.fy.reader.bookview.view.directoryView;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.commonlib.view.indicator.ScrollIndicatorView;
import com.fy.common.view.indicator.TabIndicatorBinder;
import com.fy.common.view.indicator.transition.IndicatorTransitionBuilder;
import com.tortemex.fread.commonlib.view.indicator.utils.DensityUtils;
import com.fy.common.view.indicator.slidebar.SlideBar;
import com.fy.reader.bookview.R;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

import java.util.ArrayList;
import java.util.List;

public class FYCatalogMarkFragment extends DialogFragment {

    // 参数
    private String bookId = "";
    private String bookName = "";
    private String chapterName = "";
    private int chapterNum = 1;
    private boolean fromBookActivity = false;

    private int themeNum = 0;

    private int listTypeId = -1;


    // indicator
    ScrollIndicatorView indicator;
    private FYCatalogMarkFragment.ChannelPagerAdapter pagerAdapter;
    private TabIndicatorBinder indicatorHelper;

    // controller
    private Bundle arguments;
    private CatalogListener listener;

    public FYCatalogMarkFragment() {

    }

    public static FYCatalogMarkFragment newInstance(Bundle bundle, CatalogListener listener) {
        FYCatalogMarkFragment dialogFragment = new FYCatalogMarkFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tapping outside the dialog area closes it.
        getDialog().setCanceledOnTouchOutside(true);
        // 根据sdk实现状态栏沉浸，android 4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getDialog().getWindow();
            // From API 19 on, the status and navigation bars are made translucent so the dialog
            // can draw beneath them.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //两条语句需放在setContentView之前调用
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View customView = inflater.inflate(R.layout.fy_catalogmark_layout, container, false);

        // 设置对话框的位置
        Window w = getDialog().getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.LEFT;//这里可以设置dialog显示的位置
        // The width is 82.4% of the screen width, truncated to whole pixels. For example, a 1080px
        // screen gives 889px.
        lp.width = (int)((DensityUtils.screenWidth(getActivity())) * 0.824); // 这里设置宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT; // 这里设置高度

        // The changed attributes take effect only once they are written back to the window.
        w.setAttributes(lp);

        initTabs(customView);

        return customView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置style
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        }

        // onCreate runs before onCreateView, so arguments is set before initTabs builds the pages
        // that receive it.
        readArguments(getArguments());
    }

    public void setListener(CatalogListener listener) {
        this.listener = listener;
    }

    // 目录监听器
    CatalogListener catalogListener = new CatalogListener() {
        // catalogListener is package-private so that the child pages can reach it through
        // getParentFragment when they are restored without a listener.
        @Override
        public void onChapterClick(String bookId, int chapterNum) {
            if (listener != null) {
                listener.onChapterClick(bookId, chapterNum);
            } else {
                // Without an outer listener, the dialog opens the book view at the chosen chapter
                // on its own.
                BookViewHelper.startBookViewAtChapter(getActivity(), bookId, chapterNum);
            }
            // The dialog closes after the chapter is handled, whichever path handled it.
            FYCatalogMarkFragment.this.dismiss();
        }

        @Override
        public void onBookMarkClick(BookMarkInfo bookMark) {
            if (listener != null)
                listener.onBookMarkClick(bookMark);
            else {
                // The fallback combines this dialog's bookId with the bookmark's chapter and
                // offset.
                BookViewHelper.startBookViewAtOffset(getActivity(), bookId, bookMark.getChapterNum(), bookMark.getOffset());
            }
            FYCatalogMarkFragment.this.dismiss();
        }

        @Override
        public void onBookMarkDelete(BookMarkInfo bookMark) {
            // Deleting a bookmark keeps the dialog open, and nothing happens here when no outer
            // listener is set.
            if (listener != null)
                listener.onBookMarkDelete(bookMark);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Maps the tab entries to tab views and pages. Its count comes from the items list built in
     * initTabs.
     */
    private class ChannelPagerAdapter extends TabIndicatorBinder.FragmentIndicatorAdapter {
        private List<ChannelEntity> items;

        public ChannelPagerAdapter(FragmentManager fm, List<ChannelEntity> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The inflated root is cast to TextView just below, so fy_tab_top must have a
                // TextView as its root.
                convertView = FYCatalogMarkFragment.this.getActivity().getLayoutInflater().inflate(R.layout.fy_tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(items.get(position).getTitle());

            // Adds 12dp of padding to the left and right of each tab label, converted to pixels
            // for this screen.
            int padding = DensityUtils.dpToPx(FYCatalogMarkFragment.this.getActivity(), 12);
            textView.setPadding(padding, 0, padding, 0);
            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Page 0 is the chapter list and every other position is the bookmark list. Both
                // pages receive the same bundle and the wrapper listener.
                return FYCatalogFragment.newInstance(catalogListener, arguments);
            } else {
                return FYMarkFragment.newInstance(catalogListener, arguments);
            }
        }
    }

    /**
     * 获取导航条
     *
     * @param mRootView
     */
    private void initTabs(View mRootView) {

        // initTabs links the indicator to the pager and fills in the two tab entries.
        ViewPager viewPager = (ViewPager) mRootView.findViewById(R.id.moretab_viewPager);
        indicator = (ScrollIndicatorView) mRootView.findViewById(R.id.moretab_indicator);

        indicator.setSplitAuto(true);

        // Label colors come from resources. The transition builder switches each tab between the
        // selected and unselected color.
        float unSelectSize = DensityUtils.dpToPx(getActivity(), 12) * 1.0f;

        Resources resources = getActivity().getResources();
        int selectColor = resources.getColor(R.color.home_red_textcolor);
        int unSelectColor = resources.getColor(R.color.home_black_textcolor);

        indicator.setOnTransitionListener(
                new IndicatorTransitionBuilder()
                        .build(selectColor, unSelectColor));


        int w = DensityUtils.dpToPx(getActivity(), 60);
        // The slide bar uses the selected color and a height of 60dp converted to pixels.
        SlideBar slideBar = new SlideBar(getActivity(), selectColor, 4);
        slideBar.setHeight(w);

        indicator.setScrollBar(slideBar);

        // With two pages, a limit of 1 keeps the other page alive while this one is showing.
        viewPager.setOffscreenPageLimit(1);
        // 设置数据源
        indicatorHelper = new TabIndicatorBinder(indicator, viewPager );

        List<ChannelEntity> items = new ArrayList<>();
        ChannelEntity catalog = new ChannelEntity();
        catalog.setTitle("目录");
        catalog.setUrl("www.baidu.com");
        ChannelEntity mark = new ChannelEntity();
        mark.setTitle("书签");
        mark.setUrl("www.baidu.com");
        items.add(catalog);
        items.add(mark);

        // The child fragment manager makes this dialog the pages' parent, which the pages rely on
        // for their listener fallback.
        pagerAdapter = new FYCatalogMarkFragment.ChannelPagerAdapter(getChildFragmentManager(), items);
        indicatorHelper.setAdapter(pagerAdapter);

    }

    /**
     * 读取参数
     * @param arguments
     */
    private void readArguments(Bundle arguments) {
        // The bundle is kept whole so that the same one can be passed to both pages.
        this.arguments = arguments;
        listTypeId = arguments.getInt("listTypeId");
        bookName = arguments.getString("bookName");
        bookId = arguments.getString("bookId");
        chapterNum = arguments.getInt("chapterNum");
        if (chapterNum == 0)
            chapterNum = 1;
        chapterName = arguments.getString("chapterName");
        themeNum = arguments.getInt("themeNum");
        fromBookActivity = arguments.getBoolean("isFromBookActivity");
    }
}
