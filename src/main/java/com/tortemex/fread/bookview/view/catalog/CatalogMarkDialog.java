/*
 * A side panel dialog, anchored left at 82.4% of the screen width and full height, with two tabs:
 * the chapter catalog (DirectoryFragment) and the bookmarks (BookMarkFragment). onCreate reads the
 * arguments, and onCreateView then sizes the window and builds the tabs. Both pages get the
 * unchanged arguments bundle and proxyListener. proxyListener passes each event to the caller's
 * listener, or opens the book view itself when there is none, and closes the dialog after a
 * chapter or bookmark is chosen. The pages live in the child fragment manager, which lets a
 * recreated BookMarkFragment find proxyListener again through getParentFragment.
 */
package com.tortemex.fread.bookview.view.catalog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.view.indicator.IndicatorViewPager;
import com.tortemex.fread.commonlib.view.indicator.ScrollIndicatorView;
import com.tortemex.fread.commonlib.view.indicator.transition.ColorTransitionBuilder;
import com.tortemex.fread.commonlib.view.indicator.utils.DensityUtils;
import com.tortemex.fread.commonlib.view.indicator.slidebar.ColorBar;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Note that BookMarkFragment reads the same bundle with its own keys, so ARG_BOOK_ID and
 * ARG_THEME_NUM must keep the values "bookId" and "themeNum".
 */
public class CatalogMarkDialog extends DialogFragment {
    public static final String ARG_LIST_TYPE_ID = "listTypeId";
    public static final String ARG_BOOK_NAME = "bookName";
    public static final String ARG_BOOK_ID = "bookId";
    public static final String ARG_CHAPTER_NUM = "chapterNum";
    public static final String ARG_CHAPTER_NAME = "chapterName";
    public static final String ARG_THEME_NUM = "themeNum";
    public static final String ARG_PAGE_URL = "pageUrl";
    public static final String ARG_IS_FROM_BOOK_ACTIVITY = "isFromBookActivity";
    /**
     * These are the two values expected under ARG_LIST_TYPE_ID.
     */
    public static final int LIST_TYPE_CATALOG = 1;//目录
    public static final int LIST_TYPE_BOOKMARK = 2;//书签

    ScrollIndicatorView indicatorView;//目录和书签选择
    private IndicatorViewPager indicatorHelper;
    private CatalogPagerAdapter pagerAdapter;
    private boolean isNightMode = false;
    private CatalogMarkListener listener;
    /**
     * This is the very bundle passed to newInstance. It is handed as it is to both tab pages, so
     * they read their own keys from it.
     */
    private Bundle savedArguments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);//需要动画
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        }
        // Reads the same preference key as BookMarkFragment, so the dialog and its pages share one
        // mode.
        isNightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
        // readArguments has to run in onCreate, before onCreateView, because setupViews builds
        // pages from savedArguments.
        readArguments(getArguments());
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * The field is package-private so BookMarkFragment can take it from its parent dialog after
     * recreation. The two selection callbacks dismiss the dialog. A delete leaves it open so the
     * user can keep editing the list.
     */
    CatalogMarkListener proxyListener = new CatalogMarkListener() {
        @Override
        public void onChapterSelected(String url, int chapterNum) {
            if (listener != null)
                listener.onChapterSelected(url, chapterNum);
            else {
                // With no listener, which is the case after newInstanceWithoutListener or after
                // recreation, the dialog opens the book view itself with the url and chapter
                // number the catalog passed.
                BookViewHelper.startBookViewAtChapter(getActivity(), url, chapterNum);
            }
            dismiss();
        }

        @Override
        public void onBookMarkDeleted(BookMarkInfo bookMarkInfo) {
            if (listener != null)
                listener.onBookMarkDeleted(bookMarkInfo);
        }


        @Override
        public void onBookMarkSelected(BookMarkInfo bookMarkInfo) {
            if (listener != null)
                listener.onBookMarkSelected(bookMarkInfo);
            else {
                // The fallback opens the bookmark's own book and chapter, not the dialog's bookId
                // argument.
                BookViewHelper.startBookViewAtChapter(getActivity(), bookMarkInfo.getBookId(), bookMarkInfo.getChapterNum());
            }
            dismiss();
        }
    };


    /**
     * 目录和书签选择
     */
    private class CatalogPagerAdapter extends IndicatorViewPager.IndicatorAdapter {
        /**
         * The list size sets the number of tabs. getFragmentForPage relies on its order, with the
         * catalog first.
         */
        private List<ChannelEntity> channels;


        public CatalogPagerAdapter(FragmentManager fragmentManager, List<ChannelEntity> channels) {
            super(fragmentManager);
            this.channels = channels;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused as it is. The inflated layout root is cast to
            // TextView, so the tab layout must be a single TextView.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fy_tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(channels.get(position).getTitle());
            // Only night mode sets a text colour here, so day mode keeps the layout's colour. The
            // indicator's transition listener also colours the tabs.
            if (isNightMode) {
                textView.setTextColor(Color.parseColor("#8f4242"));
            }
            // Horizontal padding is 12 dp each side, converted to pixels. Vertical padding is
            // zero.
            int padding = DensityUtils.dip2px(CatalogMarkDialog.this.getActivity(), 12);
            textView.setPadding(padding, 0, padding, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment;
            // Position 0 is the catalog and any other position is the bookmark page. With the two
            // channels from setupViews, that means position 1.
            if (position == 0) {
                fragment = DirectoryFragment.newInstance(proxyListener, savedArguments);
            } else {
                fragment = BookMarkFragment.newInstance(proxyListener, savedArguments);
            }
            return fragment;
        }

        /**
         * Measures the drawn text with the view's paint. bounds.left is the offset from the
         * drawing origin, so the sum gives the right edge of the ink. A null view counts as 0.
         */
        private int measureTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
            return bounds.width() + bounds.left;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A tap outside the panel cancels the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View view = inflater.inflate(R.layout.fy_catalogmark_layout, container, false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.LEFT;
        // The cast truncates. For example, a 1080 px wide screen gives 1080 × 0.824 = 889.92, so
        // 889 px. With left gravity, the rest of the screen on the right stays outside the panel.
        params.width = (int) (DensityUtils.getScreenWidth(getActivity()) * 0.824);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Needs the inflated view, and needs readArguments to have already set isNightMode and
        // savedArguments in onCreate.
        setupViews(view);
        return view;
    }


    /**
     * The listener lives only in a field. After the system recreates the dialog it is null, and
     * proxyListener falls back to opening the book view.
     */
    public static CatalogMarkDialog newInstance(Bundle arguments, CatalogMarkListener listener) {
        CatalogMarkDialog fragment = new CatalogMarkDialog();
        fragment.setArguments(arguments);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Every selection from this instance goes through the fallback in proxyListener.
     */
    public static CatalogMarkDialog newInstanceWithoutListener(Bundle arguments) {
        CatalogMarkDialog fragment = new CatalogMarkDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The bundle must not be null. A missing chapter number comes back from getInt as 0 and is
     * stored as 1. Missing strings come back as null and replace the defaults below.
     */
    private void readArguments(Bundle args) {
        savedArguments = args;
        listTypeId = args.getInt(ARG_LIST_TYPE_ID);
        bookName = args.getString(ARG_BOOK_NAME);
        bookId = args.getString(ARG_BOOK_ID);
        chapterNum = args.getInt(ARG_CHAPTER_NUM);
        if (chapterNum == 0)// 缺省为第一章
            chapterNum = 1;
        chapterName = args.getString(ARG_CHAPTER_NAME);
        themeNum = args.getInt(ARG_THEME_NUM);
        isFromBookActivity = args.getBoolean(ARG_IS_FROM_BOOK_ACTIVITY);
    }


    public void setListener(CatalogMarkListener listener) {
        this.listener = listener;
    }

    private String bookId = "";
    private String bookName = "";
    private String chapterName = "";
    private int chapterNum = 1;
    private boolean isFromBookActivity = false;
    private int themeNum = 0;
    /**
     * The -1 default holds only until readArguments runs. After that, getInt gives 0 when the key
     * is absent.
     */
    private int listTypeId = -1;//首次进入时的列表类型


    private void setupViews(View view) {
        // Night mode recolours the tab container and the title bar. Day mode keeps the layout's
        // own backgrounds.
        if (isNightMode) {
            LinearLayout homeTabFragment = (LinearLayout) view.findViewById(R.id.home_tab_fragment);
            LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
            homeTabFragment.setBackgroundColor(Color.parseColor("#222222"));
            titleLayout.setBackgroundColor(Color.parseColor("#323232"));

        }
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.moretab_viewPager);
        indicatorView = (ScrollIndicatorView) view.findViewById(R.id.moretab_indicator);
        indicatorView.setSplitAuto(true);
        int textSize = DensityUtils.dip2px(getActivity(), 12);
        Resources res = getActivity().getResources();
        int colorSelectText = res.getColor(R.color.home_red_textcolor);
        int colorNormalText = res.getColor(R.color.home_black_textcolor);
        // Night colours replace both resource colours, so the tab text transition and the slide
        // bar below follow the mode.
        if (isNightMode) {
            colorSelectText = Color.parseColor("#8f4242");
            colorNormalText = Color.parseColor("#575757");
        }
        indicatorView.setOnTransitionListener(new ColorTransitionBuilder().build(colorSelectText, colorNormalText));
        // The slide bar is 60 dp wide in pixels and takes the selected-text colour.
        int barWidth = DensityUtils.dip2px(getActivity(), 60);
        ColorBar colorBar = new ColorBar(getActivity(), colorSelectText, 8);
        colorBar.setSlideWidth(barWidth);
        indicatorView.setScrollBar(colorBar);
        // ViewPager keeps one page on each side of the current one, so with two tabs both pages
        // stay alive. A bookmark deleted on one tab does not rebuild the other.
        viewPager.setOffscreenPageLimit(1);
        indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);

        // The order is fixed: catalog first, then bookmarks, to match the position rule in
        // getFragmentForPage.
        List<ChannelEntity> channels = new ArrayList<>();
        ChannelEntity channel1 = new ChannelEntity();
        channel1.setTitle(AppContext.application.getString(R.string.fy_catalogy));
        channel1.setUrl("www.baidu.com");
        ChannelEntity channel2 = new ChannelEntity();
        channel2.setTitle(AppContext.application.getString(R.string.fy_bookmark));
        channel2.setUrl("www.baidu.com");
        channels.add(channel1);
        channels.add(channel2);
        // The child fragment manager makes both pages children of this dialog, and
        // BookMarkFragment depends on that to reach proxyListener.
        pagerAdapter = new CatalogPagerAdapter(getChildFragmentManager(), channels);
        indicatorHelper.setAdapter(pagerAdapter);
    }

}
