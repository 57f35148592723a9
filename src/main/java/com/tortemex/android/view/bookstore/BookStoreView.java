/*
 * Builds the bookstore screen. It loads tab rows from TabTable, inflates the layout, and adds one
 * BookStoreBrowerFragment tab per row to a BookStoreTabHost whose own tab strip is hidden. Five
 * custom buttons and two title-bar views switch tabs through onClick and changeTab, and the
 * tab-change listener then updates the title, the button highlight and the title-bar buttons.
 * currentTabTag remembers the last tab that was not search, so back and the title-bar buttons can
 * leave search. Flush state is kept both in the fragments and in the TabTable rows.
 */
package com.tortemex.android.view.bookstore;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.database.TabTable;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.TabInfo;
import com.tortemex.android.view.MainActivity;

import java.util.List;

/**
 * 书商主界面
 */
public class BookStoreView implements View.OnClickListener {

	private MainActivity mainActivity;
	private FragmentManager fragmentManager;
	private View bookStoreView;
	private TextView bookStoreTitleTextView;
	private TextView bookStoreCloseView;
	private BookStoreTabHost bookStoreViewTabHost;
	private TextView goBookShelfView;
	private View recommendTabButton;
	private View freeTabButton;
	private View rakingTabButton;
	private View classficationTabButton;
	private View spaceTabButton;
	/**
	 * Bundle argument keys under which setUpView passes each row's id, path and URL to its
	 * BookStoreBrowerFragment.
	 */
	public final static String TAB_URL = "tabUrl";
	public final static String TAB_PATH = "tabPath";
	public final static String TAB_ID = "id";
	private List<TabInfo> tabMsgList;
	private ProgressBar mProgressBar;
	/**
	 * Last tab other than 搜索 that was shown; onKeyBackPressed returns to it when leaving search.
	 */
	private String currentTabTag = TabTag.首页.toString();
	/**
	 * The five tab buttons, in the order initView fills them; tabTagClick clears the selection on
	 * each.
	 */
	private View[] tabLayouts=new View[5];

	@SuppressLint("NewApi")
	public BookStoreView(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		tabMsgList = (new TabTable()).findAll();
		fragmentManager = mainActivity.getFragmentManager();
		setUpView();
	}

	private void setUpView() {
		bookStoreView = mainActivity.getLayoutInflater()
				.inflate(R.layout.bookstore_main_layout, null);
		initView(bookStoreView);
		setListener();
		bookStoreViewTabHost.setup(mainActivity, fragmentManager,
				R.id.bookstore_main_tabhost_tabcontent);
		for (TabInfo tabInfo : tabMsgList) {
			Bundle args = new Bundle();
			args.putInt(TAB_ID, tabInfo.getId());
			args.putString(TAB_PATH, tabInfo.getTabPath());
			args.putString(TAB_URL, tabInfo.getTabUrl());
			// Each tab's tag and indicator is the row's title, and onTabChanged passes that tag to
			// TabTag.valueOf, so a title that is not exactly a TabTag constant name throws
			// IllegalArgumentException when that tab is shown.
			bookStoreViewTabHost.addTab(
					bookStoreViewTabHost.newTabSpec(tabInfo.getTitle())
							.setIndicator(tabInfo.getTitle()),
					BookStoreBrowerFragment.class, args);
		}
		// Marks every stored tab row as needing a flush.
		exectuFlushPage();
		// The stock tab strip is hidden and the five custom buttons stand in for it.
		bookStoreViewTabHost.getTabWidget().setVisibility(View.GONE);
		bookStoreViewTabHost.setCurrentTab(0);
		// Highlights the first button directly, so the highlight is set even if no tab-change
		// event is delivered for tab 0.
		tabTagClick(recommendTabButton);

	}

	private void initView(View bookStoreMainLayout) {
		bookStoreTitleTextView = (TextView) bookStoreMainLayout
				.findViewById(R.id.bookstore_main_title_tv);
		bookStoreCloseView = (TextView) bookStoreMainLayout
				.findViewById(R.id.bookstore_main_close_tv);
		mProgressBar = (ProgressBar) bookStoreMainLayout
				.findViewById(R.id.bookstore_main_title_pb);
		recommendTabButton = bookStoreMainLayout
				.findViewById(R.id.bookstore_main_tab_recommendtab);
		goBookShelfView = (TextView) bookStoreMainLayout
				.findViewById(R.id.bookstore_main_gobookshelf);
		tabLayouts[0]=recommendTabButton;
		freeTabButton = bookStoreMainLayout
				.findViewById(R.id.bookstore_main_tab_free);
		tabLayouts[1]=freeTabButton;
		rakingTabButton = bookStoreMainLayout
				.findViewById(R.id.bookstore_main_tab_ranking);
		tabLayouts[2]=rakingTabButton;
		classficationTabButton = bookStoreMainLayout
				.findViewById(R.id.bookstore_main_tab_classification);
		tabLayouts[3]=classficationTabButton;
		spaceTabButton = bookStoreMainLayout
				.findViewById(R.id.bookstore_main_tab_space);
		tabLayouts[4]=spaceTabButton;
		bookStoreViewTabHost = (BookStoreTabHost) bookStoreMainLayout
				.findViewById(android.R.id.tabhost);

	}

	private void setListener() {
		recommendTabButton.setOnClickListener(this);
		freeTabButton.setOnClickListener(this);
		rakingTabButton.setOnClickListener(this);
		classficationTabButton.setOnClickListener(this);
		spaceTabButton.setOnClickListener(this);
		goBookShelfView.setOnClickListener(this);
		bookStoreCloseView.setOnClickListener(this);
		bookStoreViewTabHost
				.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					@Override
					public void onTabChanged(String tabId) {
						// The keyboard is closed on every switch, including into and out of
						// search.
						Tools.closeKeyBoard(mainActivity);
						// Search is left out so that exiting search can return to the tab it was
						// opened from.
						if (!TabTag.搜索.toString().equals(tabId)) {
							currentTabTag = tabId;
						}
						switch (TabTag.valueOf(tabId)) {
						case 首页:
							bookStoreTitleTextView.setText("凤凰书城");
							tabTagClick(recommendTabButton);
							break;
						case 免费:
							bookStoreTitleTextView.setText("免费");
							tabTagClick(freeTabButton);
							break;
						case 排行:
							bookStoreTitleTextView.setText("排行");
							tabTagClick(rakingTabButton);
							break;
						case 书库:
							bookStoreTitleTextView.setText("书库");
							tabTagClick(classficationTabButton);
							break;
						case 我的:
							bookStoreTitleTextView.setText("我的");
							tabTagClick(spaceTabButton);
							break;
						case 搜索:
							// In search, the left title view becomes a plain text label and the
							// shelf button shows a back image instead of text; tabTagClick
							// restores both on the next normal tab.
							bookStoreCloseView.setBackgroundDrawable(null);
							bookStoreCloseView.setText("书城");
							goBookShelfView.setText("");
							goBookShelfView
									.setBackgroundResource(R.drawable.bookshelf_btn_goback);
							break;
						}

					}
				});
		bookStoreViewTabHost.setCurrentTabByTag(TabTag.首页.toString());
	}

	/**
	 * 获得书城的view
	 * 
	 * @return
	 */
	public View getBookStoreView() {
		return bookStoreView;
	}

	/**
	 * 书城标签点击
	 * 
	 * @param layout
	 */
	private void tabTagClick(View layout) {
		// The search icon appears on every tab except 我的, where the view is left blank.
		if (!layout.equals(spaceTabButton)) {
			bookStoreCloseView.setText("");
			bookStoreCloseView
					.setBackgroundResource(R.drawable.serceh_icon_selector);
		} else {
			bookStoreCloseView.setText("");
			bookStoreCloseView.setBackgroundDrawable(null);
		}
		for(View atherLayout:tabLayouts){
			atherLayout.setSelected(false);
		}
		layout.setSelected(true);
		goBookShelfView.setText("书架");
		// Resource 0 removes the background, undoing the back image set for search.
		goBookShelfView.setBackgroundResource(0);

	}

	/**
	 * 获得当前标签的序号
	 * @return
	 */
	public int getCurrentTab(){
		return bookStoreViewTabHost.getCurrentTab();
	}
	
	/**
	 * 改变标签页
	 * 
	 * @param tabTag
	 *            页卡标签
	 */
	private void changeTab(TabTag tabTag) {
		// Any exception, such as a null current fragment before one is attached, is printed and
		// ignored.
		try {
			bookStoreViewTabHost.setCurrentTabByTag(tabTag.toString());
			// Refreshes the newly current fragment with neither dialog shown.
			autoFlushPage(false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新页面
	 */
	public void autoFlushPage(boolean isShowDialog, boolean isShowNetworkNotDialog) {
		getCurrentFragment().autoFlushPage(isShowDialog,isShowNetworkNotDialog);
	}

	/**
	 * 把所有页面设置为未刷新状态
	 */
	@SuppressLint("NewApi")
	public void flushAllFragment() {
		for (TabTag tabTag : TabTag.values()) {
			// A tag with no fragment yields null, and the resulting NullPointerException is
			// swallowed by the empty catch, so only existing fragments are reset.
			try {
				((BookStoreBrowerFragment) fragmentManager
						.findFragmentByTag(tabTag.toString())).setIsFlushPage(false);
			} catch (Exception e) {
			}
		}
		// Also marks each row in TabTable as needing a flush.
		for (TabInfo tabInfo : tabMsgList) {
			(new TabTable()).updateFlushInfo(true, tabInfo.getId());
		}
		// No tab yet (the start's registration failed): nothing to reload.
		if (getCurrentFragment() != null) {
			getCurrentFragment().menuUNFlushPage(true, true);
		}
	}

	public void exectuFlushPage() {
		// Reads the rows afresh instead of using tabMsgList; a null or empty result does nothing.
		List<TabInfo> tabInfoList = (new TabTable()).findAll();
		if (tabInfoList != null && tabInfoList.size() > 0) {
			for (int i = 0; i < tabInfoList.size(); i++) {
				(new TabTable()).updateFlushInfo(true,
						tabInfoList.get(i).getId());
			}
		}
	}

	/**
	 * 返回键触发
	 * 
	 * @return
	 */
	public boolean onKeyBackPressed() {
		// Returns true only when it consumed the press by leaving search for currentTabTag; false
		// tells the caller to handle back itself.
		boolean keyBackable = false;
		if (bookStoreViewTabHost.getCurrentTabTag().equals(
				TabTag.搜索.toString())) {
			bookStoreViewTabHost.setCurrentTabByTag(currentTabTag);
			keyBackable = true;
		}
		return keyBackable;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitleText(CharSequence title) {
		bookStoreTitleTextView.setText(title);
	}

	/**
	 * 获取titleView的progressBar
	 * 
	 * @return
	 */
	public ProgressBar getTitleProgressBar() {
		return mProgressBar;
	}

	/**
	 * 获得当前标签的fragment
	 * @return
	 */
	@SuppressLint("NewApi")
	public BookStoreBrowerFragment getCurrentFragment() {
		// Looks the fragment up by the current tab tag; the result is null when no fragment
		// carries that tag.
		return (BookStoreBrowerFragment) mainActivity.getFragmentManager()
				.findFragmentByTag(bookStoreViewTabHost.getCurrentTabTag());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回书架或退出搜索
		case R.id.bookstore_main_gobookshelf:
			// In search this button acts as back; otherwise it asks the activity to switch views,
			// but only while the bookstore is the selected view.
			if (TabTag.搜索.toString().equals(
					bookStoreViewTabHost.getCurrentTabTag())) {
				onKeyBackPressed();
			} else {
				if (mainActivity.isSelectedBookStore()) {
					mainActivity.switchView();
				}
			}
			break;
		// 进入或退出搜索
		case R.id.bookstore_main_close_tv:
			// This view toggles search: it enters 搜索 from any tab and leaves it back to
			// currentTabTag.
			if (TabTag.搜索.toString().equals(
					bookStoreViewTabHost.getCurrentTabTag())) {
				onKeyBackPressed();
			} else {
				changeTab(TabTag.搜索);
			}
			break;
		case R.id.bookstore_main_tab_recommendtab:
			changeTab(TabTag.首页);
			break;
		case R.id.bookstore_main_tab_free:
			changeTab(TabTag.免费);
			break;
		case R.id.bookstore_main_tab_ranking:
			changeTab(TabTag.排行);
			break;
		case R.id.bookstore_main_tab_classification:
			changeTab(TabTag.书库);
			break;
		case R.id.bookstore_main_tab_space:
			changeTab(TabTag.我的);
			break;
		}
	}

	/**
	 * 判断书城是否显示中
	 * 
	 * @return
	 */
	public boolean isShown() {
		// True only while the root view and all its ancestors are visible.
		return bookStoreView.isShown();
	}

	/**
	 * Constant names double as tab tags, so stored tab titles must match them; 搜索 is the search
	 * tab.
	 */
	public enum TabTag {
		首页, 免费, 排行, 书库, 我的, 搜索;
	}
}
