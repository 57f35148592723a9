/*
 * Shows a book's chapter directory, its bookmarks or its comments in one dialog, with three tabs
 * that switch between them. Directory and comment pages arrive through RequestService and come
 * back into handleGetDirectory and handleGetBookComment. Those handlers store each page in a
 * sparse cache list with one slot per record. A refresh step then finds the unbroken run of loaded
 * slots around the current index, copies it into a display list and repositions the ListView.
 * Bookmarks are read whole from the local BookMarkTable. Scrolling to either end, or tapping the
 * header or footer "more" rows, loads the neighbouring 50-record page. Many index and flag fields
 * are shared across these steps, so the order in which they are set before a load matters.
 */
package com.tortemex.android.view.listPage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.database.BookMarkTable;
import com.tortemex.android.common.util.BookTheme;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsLogic;
import com.tortemex.android.model.BookCommentInfo;
import com.tortemex.android.model.BookCommentList;
import com.tortemex.android.model.BookDirectoryInfo;
import com.tortemex.android.model.BookDirectoryList;
import com.tortemex.android.model.BookMarkInfo;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.view.browser.PopBrowser;
import com.tortemex.android.view.dialog.CustomDialog;
import com.tortemex.android.view.dialog.CustomTextViewDialog;
import com.tortemex.android.view.listPage.adapter.BookCommentAdapter;
import com.tortemex.android.view.listPage.adapter.BookDirectJumpAdapter;
import com.tortemex.android.view.listPage.adapter.BookDirectoryAdapter;
import com.tortemex.android.view.listPage.adapter.BookMarkAdapter;
import com.tortemex.android.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录处理view:目录，书签，评论
 * 
 */
public class MyListView implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener
{
	//列表类型
	public final static int BOOKDIRECTORY = 1;///<目录
	public final static int BOOKMARK = 2;///<书签
	public final static int BOOKCOMMENT = 3;///<评论
	/**
	 * Selects which of the three lists is active. Nearly every handler and callback branches on
	 * it, and a tab click changes it, so a late network reply for another list is dropped.
	 */
	private int listTypeId = -1;///<列表类型
	
	/** 发送的消息队列中的值 */
	public final static String BOOKNAME = "bookName";///<当前列表对应的书籍名称
	/**
	 * Keys read by receiveMessage from the constructor's Bundle. ISFROMEBOOKACTIVITY and THEMENUM
	 * also decide the button layout and the theme colours.
	 */
	public final static String LISTTYPEID ="listTypeId";///<列表类型
	public final static String BOOKID = "bookId";///<当前列表对应的书籍ID
	public final static String CHAPTERNUM = "chapterNum";///<当前列表对应的章节数（数字）
	public final static String CHAPTERNAME = "chapterName";///<当前列表对应的章节名称（目录特有）
	public final static String ISFROMEBOOKACTIVITY = "isFromBookActivity";///<是否从在线阅读页进入
	public final static String THEMENUM = "themeNum";///<当前主题类型
	public final static String PAGEURL = "pageUrl";///<目录封面页地址
	
	/**
	 * The header row at position 0 holds top_linearLayout, so a data row is at its list position
	 * minus one.
	 */
	private ListView itemlist = null;///<列表element 
	private TextView listTitle = null;///<列表标题
	private TextView listSubTitle = null;///<列表子标题（显示共享的记录数）
	/**
	 * Added once as the list header and never removed. Only the topView inside it is shown or
	 * hidden, depending on whether earlier records exist.
	 */
	private LinearLayout top_linearLayout = null;///<列表上方加载更多控件element
	private View topView = null;///<列表上方加载更多控件view
	
	/**
	 * Footer for loading more. The refresh methods add it when records after the loaded run exist
	 * and remove it when they do not. onScrollStateChanged uses its presence to decide whether a
	 * bottom load is allowed.
	 */
	private LinearLayout buttom_linearLayout = null;///<列表下方加载更多控件layout
	
	/**
	 * Rebuilt from directoryCacheList on each refresh. It holds only the contiguous loaded run, in
	 * display order, which is reversed when isReverse_Direct is set.
	 */
	private List<BookDirectoryInfo> directoryUiList = null;///<目录列表显示数据集合
	/**
	 * Sized to the total chapter count given by the first reply and filled with nulls. A chapter
	 * is stored at its chapter number minus one, and a null slot means not loaded yet.
	 */
	private List<BookDirectoryInfo> directoryCacheList = null;///<目录列表全部数据集合
	
	private List<BookMarkInfo> bookmarkUiList = new ArrayList<BookMarkInfo>();///<书签列表全部数据集合
	
	private List<BookCommentInfo> commentUiList = new ArrayList<BookCommentInfo>(); ///<评论列表显示数据集合
	/**
	 * Same sparse layout as the directory cache, but a comment is stored at the request's start
	 * index plus its position in the reply.
	 */
	private List<BookCommentInfo> commentCacheList = null; ///<评论列表全部数据集合
	
	private int totalSize_Direct = 0;///<目录列表总数
	/**
	 * Record index that the next load starts from and that the refresh walks outward from. It also
	 * feeds the scroll-position arithmetic.
	 */
	private int currentIndex_Direct = 0;///<目录列表当前查询位置
	/**
	 * Inclusive bounds of the loaded run around currentIndex_Direct, set by
	 * refreshDirectoryUiList.
	 */
	private int cacheStartIndex_Direct = 0;///<目录列表当前起始位置
	private int cacheEndIndex_Direct = 0;///<目录列表当前结束位置
	private boolean isReverse_Direct = false;///<目录列表是否倒序
	/**
	 * One-shot flags. refreshList reads them to shift the scroll position after a page above or
	 * below is loaded, then clears them.
	 */
	private boolean isGetUpData_Direct = false;///<目录列表是否加载过上方数据
	private boolean isGetDownData_Direct = false;///<目录列表是否加载过下方数据
	/**
	 * Last visibleItemCount reported by onScroll while the directory tab is active. It is used to
	 * place the list after a load below.
	 */
	private int visibleItemCount_Direct = 0;///<列表当前刷新记录数
	
	private int totalSize_Mark = 0;///<书签列表总数
	private boolean isGetUpData_Mark = false;///<书签列表是否加载过上方数据
	private boolean isGetDownData_Mark = false;///<书签列表是否加载过下方数据
	private int visibleItemCount_Mark = 0;///<列表当前刷新记录数
	/**
	 * Bookmark edit mode. When set, BookMarkAdapter is given true and the bottom buttons change to
	 * clean and complete.
	 */
	private boolean deleteMarkFlag = false;///<是否显示删除按钮
	private BookMarkAdapter bookmarkAdapter = null;
	
	private int totalSize_Comment = 0;///<评论列表总数
	private int currentIndex_Comment = 0;///<评论列表当前查询位置
	private int cacheStartIndex_Comment = 0;///<评论列表当前起始位置
	private int cacheEndIndex_Comment = 0;///<评论列表当前结束位置
	private boolean isGetUpData_Comment = false;///<评论列表是否加载过上方数据
	private boolean isGetDownData_Comment = false;///<评论列表是否加载过下方数据
	private int visibleItemCount_Comment = 0;///<列表当前刷新记录数

	/**
	 * menuExit dismisses it and sets it to null, and initDialog builds a new one when it is null.
	 */
	private Dialog dialog = null;///<列表显示对话框
	private String bookId = "";///<列表对应的书籍ID
	private String bookName = "";///<列表对应的书籍名称
	private String chapterName = "";///<列表对应的章节名称（目录特有）
	/**
	 * One-based current chapter. receiveMessage turns a missing value of 0 into 1. The jump dialog
	 * uses it for its title and its highlighted group.
	 */
	private int chapterNum = 1;///<列表对应的章节数
	
	private View view;///<列表的view
	private Activity activity;///<列表的activity
	private Bundle myBundle;///<列表的bundle
	
	private BookCommentAdapter bookcommentAdapter;
	private BookDirectoryAdapter directoryAdapter;
	
	private LinearLayout listview_linearLayout;///<列表element
	private ImageView noDataImageView;///<无数据时显示的图片
	private LinearLayout noData_linearLayout;///<无数据时显示的layout
	
	/**
	 * Page size for every directory and comment request. The position offsets in the load handlers
	 * and refreshList are derived from it.
	 */
	private final int myListLimit = 50;///<列表每次查询记录数
	/**
	 * Set before loading a page above that reaches index 0. The refresh subtracts it, or adds it
	 * in reverse order, so the row that was on top stays in place, then resets it to 0.
	 */
	private int jumpOffset = 0;
	
	private Button btnFail;///<失败时显示的控件
	private ImageView imgFail;///<失败时显示的图片
	
	private Button btnGetAgain1;
	private Button btnGetAgain2;
	
	private boolean isFromBookActivity;//是在线阅读页过来
	
	private int themeNum;//主题编号

	private String pageUrl = "";//目录封面页地址

	private Button buttonL = null;
	private Button buttonC = null;
	private Button buttonR = null;
	
	private TextView directTv = null;
	private TextView markTv = null;
	private TextView commentTv = null;
	
	private TextView topTextView = null;
	private ProgressBar topProgressBar = null;
	
	private TextView bottomTextView = null;
	private ProgressBar bottomProgressBar = null;

	/**
	 * True for loads from the bottom. refreshList then updates the existing adapter in place and
	 * does not reposition the list. Top loads and tab switches clear it so that a new adapter is
	 * set and scrolled.
	 */
	private boolean isToDownSearch = false;

	
	/**
	 * Where the last onScroll left the list. onScrollStateChanged acts on it when scrolling goes
	 * idle, then resets it to normal.
	 */
	private int MYSCROLLSTATENORMAL = 0; // 普通状态
	private int MYSCROLLSTATETOPREFRESH = 1; // 上拉刷新状态
	private int MYSCROLLSTATEBOTTOMREFRESH = 2; // 下拉刷新状态
	private int myScrollState = MYSCROLLSTATENORMAL;// 默认是普通状态
	/**
	 * Raw AbsListView scroll state, read by the touch listener to leave touches to the list while
	 * it is flinging.
	 */
	private int listviewState=0;
	
	private float startX=0;
	private float startY=0;

	
	/**
	 * Only when opened from the reader, a horizontal swipe from right to left closes the dialog.
	 * The same listener is set on the root view, the list container and the ListView.
	 */
	private View.OnTouchListener viewOnToucheListener = new View.OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent e)
		{
			boolean reFlag=false;
			if (isFromBookActivity )
			{
				switch(e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX=e.getX();
					startY=e.getY();
					// 2 is SCROLL_STATE_FLING. A touch on the list itself, or during a fling, is
					// left to the list so that it can scroll, click or stop the fling. Otherwise
					// the down event is consumed so that the later up event reaches this listener.
					if(2==listviewState || v == itemlist)
					{
						reFlag=false;
					}
					else
					{
						reFlag=true;
					}
					break;
				case MotionEvent.ACTION_UP:
				{
					// Example: if Tools.getScreenWidth() gives 1080, the threshold is 216. A
					// release 300 px left of the press with 40 px of vertical drift closes the
					// dialog. A mostly vertical drag does not, because distanceY must stay below
					// distanceX.
					float distanceY=Math.abs(e.getY()-startY);
					float distanceX=startX-e.getX();
					if(distanceX > (Tools.getScreenWidth()* 2/10) && (distanceY <distanceX))
					{
						menuExit();
						reFlag=true;
					}
					break;
				}
				}
			}
			return reFlag;
		}
	};
	
	/**
	 * The order of these calls matters. receiveMessage sets themeNum, bookName and
	 * isFromBookActivity, which initView uses. initView creates the header and footer rows that
	 * initListView attaches. showDialog must come last because it shows the view and starts the
	 * first load.
	 */
	public MyListView(Activity activity, Bundle bundle)
	{
		this.activity = activity;
		myBundle = bundle;
		
		receiveMessage(bundle);//获取参数

		initView();//显示目录列表界面

		initMenuBar();//初始化菜单按钮

		initTop();

		initListView();
		
		showDialog();
	}
	
	/**
	 * The dialog is shown before the first load, so the empty list is visible while the request
	 * runs.
	 */
	private void showDialog()
	{
		initDialog();
		showListView();
	}

	/**
	 * Chooses the dialog style from IfengApplication.fullSrc. The Dialog is reused unless menuExit
	 * has cleared it.
	 */
	private void initDialog()
	{
		if (IfengApplication.fullSrc)
		{
			if (dialog == null)
			{
				dialog = new Dialog(activity, R.style.dialog_full_notitle);
			}
		} else
		{
			if (dialog == null)
			{
				dialog = new Dialog(activity, R.style.dialog_full_title);
			}
		}
		if(isFromBookActivity)
		{
			// The animation follows the entry point: one style when opened from the reader and
			// another otherwise.
			dialog.getWindow().setWindowAnimations(R.style.MyListAnimation);
		}
		else
		{
			dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
		}
		
		dialog.setOnKeyListener(new Dialog.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Back closes the dialog on key down. Returning false still lets the dialog handle
				// the key itself.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					menuExit();

				}
				return false;
			}
		});
		// Focus is requested on the content view so that key events reach the dialog window.
		view.requestFocus();
		dialog.setContentView(view);
		if (!dialog.isShowing())
		{
			dialog.show();
		}
	}

	/**
	 * Copies the launch parameters into fields. For the directory it also picks the starting index
	 * so the current chapter is not the first row.
	 */
	private void receiveMessage(Bundle bundle)
	{
		listTypeId = bundle.getInt(LISTTYPEID);///<列表类型
		bookName = bundle.getString(BOOKNAME);///<书籍名称
		bookId = bundle.getString(BOOKID);///<书籍ID
		chapterNum = bundle.getInt(CHAPTERNUM);///<当前章节
		// Bundle.getInt gives 0 when the key is absent, so a missing chapter is treated as chapter
		// 1.
		if (chapterNum == 0)
		{
			chapterNum = 1;
		}
		chapterName = bundle.getString(CHAPTERNAME);///<当前显示目录

		themeNum = bundle.getInt(THEMENUM);///<主题编号
		pageUrl = bundle.getString(PAGEURL);//目录封面页地址
		
		switch (listTypeId)
		{
		case BOOKDIRECTORY:
			// Starts three chapters before the current one when possible. Example: chapter 10
			// gives index 9, then 6, so chapters 7 to 9 appear above it. Chapter 3 gives index 2,
			// which is not above 3, so the index becomes 0.
			currentIndex_Direct = chapterNum - 1;
			if (currentIndex_Direct > 3)
			{
				currentIndex_Direct = currentIndex_Direct - 3;
			} else
			{
				currentIndex_Direct = 0;
			}
			break;
		case BOOKCOMMENT:
			currentIndex_Comment = 0;
			break;
		}

		// Read last, but before initView, which uses it to decide whether to show the close
		// button.
		isFromBookActivity = bundle.getBoolean(ISFROMEBOOKACTIVITY);
	}
	
	/**
	 * Inflates the layout and binds the title, the no-data views, the retry buttons and the more
	 * rows. themeNum indexes the BookTheme arrays directly, so it must fall within their range.
	 */
	private void initView()
	{
		view = View.inflate(activity, R.layout.mylist_layout, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(viewOnToucheListener);
		
		view.findViewById(R.id.mylist_layout_bg).setBackgroundColor(BookTheme.listThemeColorBg[themeNum]);

		noData_linearLayout = (LinearLayout) view.findViewById(R.id.book_child_comment_layout_lv_nodata_image);

		listview_linearLayout = (LinearLayout) view.findViewById(R.id.mylist_layout_lv_list);
		listview_linearLayout.setOnTouchListener(viewOnToucheListener);
		
		noDataImageView = (ImageView) view.findViewById(R.id.book_child_commnetlist_tv_nodata);
		btnGetAgain1 = (Button) view.findViewById(R.id.mylist_layout_bt_network_again_1);
		btnGetAgain2 = (Button) view.findViewById(R.id.mylist_layout_bt_network_again_2);

		listTitle = (TextView) view.findViewById(R.id.mylist_bookname);
		listTitle.setTextColor(BookTheme.listTitleColor[themeNum][0]);
		listTitle.setText(bookName);
		listSubTitle = (TextView) view.findViewById(R.id.mylist_bookdetail);//共享多少章，多少书签...
		listSubTitle.setTextColor(BookTheme.listTitleColor[themeNum][1]);
		
		
		imgFail = (ImageView) view.findViewById(R.id.mylist_layout_iv_fail);
		
		initTopButton();
		initBottomButton();
		
		// The right-hand close image is wired only when opened from the reader.
		if (isFromBookActivity)//从阅读页进入时显示右侧关闭按钮
		{
			ImageView br = (ImageView) view.findViewById(R.id.mylist_right_image);
			br.setBackgroundDrawable(Tools.newSelector(activity, BookTheme.listMenubarRight[themeNum]));

			br.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					menuExit();
				}
			});

		}
		// Retry for a failed directory load: refresh from whatever is cached, then request the
		// current page again with the progress dialog shown. btnGetAgain2 does the same for
		// comments.
		btnGetAgain1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				refreshDirectoryUiList();
				getDirectoryData(currentIndex_Direct, true);
			}
		});

		btnGetAgain2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				refreshCommentUiList();
				getCommentData(currentIndex_Comment, true);
			}
		});

	}

	/**
	 * Colours the three tabs, using index 1 of listDirectColor for the selected tab and index 0
	 * for the others. It also wires the tab clicks.
	 */
	private void initTop()
	{
		directTv = (TextView) view.findViewById(R.id.mylist_layout_direct_tv);
		markTv = (TextView) view.findViewById(R.id.mylist_layout_mark_tv);
		commentTv = (TextView) view.findViewById(R.id.mylist_layout_comment_tv);

		switch (listTypeId)
		{
		case BOOKDIRECTORY:
			directTv.setTextColor(BookTheme.listDirectColor[themeNum][1]);
			markTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
			commentTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
			break;
		case BOOKMARK:
			directTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
			markTv.setTextColor(BookTheme.listDirectColor[themeNum][1]);
			commentTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
			break;
		case BOOKCOMMENT:
			directTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
			markTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
			commentTv.setTextColor(BookTheme.listDirectColor[themeNum][1]);
			break;
		}

		// A tab click always refreshes the colours and the subtitle count. It reloads data and
		// resets the buttons only when the tab differs from listTypeId, so clicking the active tab
		// again does not reload.
		View.OnClickListener temp = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Clears any pending top or bottom scroll state so that a scroll-idle event after
				// the switch does not start a page load for the new tab.
				myScrollState = 0;
				if (isFromBookActivity)
				{
					switch (v.getId())
					{
					case R.id.mylist_layout_direct_tv://目录
						deleteMarkFlag = false;
						directTv.setTextColor(BookTheme.listDirectColor[themeNum][1]);
						markTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						commentTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Direct
								+ activity.getString(R.string.mylist_activity_chapter));

						// Returning to the directory keeps currentIndex_Direct and the cache. Data
						// already loaded is redrawn at once, and the current page is requested
						// only if any of its slots are empty.
						if (BOOKDIRECTORY != listTypeId)
						{
							isToDownSearch = false;
							listTypeId = BOOKDIRECTORY;
							buttonL.setVisibility(View.VISIBLE);
							buttonC.setVisibility(View.INVISIBLE);
							buttonR.setVisibility(View.VISIBLE);
							buttonL.setText(R.string.bookdetail);
							buttonR.setText(R.string.jump);
							refreshDirectoryUiList();
							try
							{
								getDirectoryData(currentIndex_Direct, true);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					case R.id.mylist_layout_mark_tv://书签
						listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Mark
								+ activity.getString(R.string.mylist_activity_bookmark));
						directTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						markTv.setTextColor(BookTheme.listDirectColor[themeNum][1]);
						commentTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						
						btnGetAgain1.setVisibility(View.GONE);
						btnGetAgain2.setVisibility(View.GONE);

						if (BOOKMARK != listTypeId)
						{
							// The adapter is cleared so that refreshList builds a new
							// BookMarkAdapter and scrolls to the top, instead of reusing one from
							// an earlier visit.
							bookmarkAdapter = null;
							isToDownSearch = false;
							listTypeId = BOOKMARK;
							deleteMarkFlag = false;
							buttonL.setVisibility(View.VISIBLE);
							buttonC.setVisibility(View.INVISIBLE);
							buttonR.setVisibility(View.VISIBLE);
							buttonL.setText(R.string.bookdetail);
							buttonR.setText(R.string.edit);
							getBookMark();
						}
						break;
					case R.id.mylist_layout_comment_tv://评论
						deleteMarkFlag = false;
						listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Comment
								+ activity.getString(R.string.mylist_activity_comment));
						directTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						markTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						commentTv.setTextColor(BookTheme.listDirectColor[themeNum][1]);
						
						if (BOOKCOMMENT != listTypeId)
						{
							isToDownSearch = false;
							listTypeId = BOOKCOMMENT;
							buttonL.setVisibility(View.VISIBLE);
							buttonC.setVisibility(View.INVISIBLE);
							buttonR.setVisibility(View.VISIBLE);
							buttonL.setText(R.string.bookdetail);
							buttonR.setText(R.string.write_comment);
							refreshCommentUiList();
							try
							{
								getCommentData(currentIndex_Comment, true);

							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					}
				} else
				{
					switch (v.getId())
					{
					case R.id.mylist_layout_direct_tv://目录
						deleteMarkFlag = false;
						directTv.setTextColor(BookTheme.listDirectColor[themeNum][1]);
						markTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						commentTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Direct
								+ activity.getString(R.string.mylist_activity_chapter));
						
						if (BOOKDIRECTORY != listTypeId)
						{
							isToDownSearch = false;
							listTypeId = BOOKDIRECTORY;
							buttonL.setVisibility(View.INVISIBLE);
							buttonC.setVisibility(View.INVISIBLE);
							buttonR.setVisibility(View.VISIBLE);
							buttonR.setText(R.string.jump);
							refreshDirectoryUiList();
							getDirectoryData(currentIndex_Direct, true);

						}
						break;
					case R.id.mylist_layout_mark_tv://书签
						listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Mark
								+ activity.getString(R.string.mylist_activity_bookmark));
						directTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						markTv.setTextColor(BookTheme.listDirectColor[themeNum][1]);
						commentTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						
						btnGetAgain1.setVisibility(View.GONE);
						btnGetAgain2.setVisibility(View.GONE);

						if (BOOKMARK != listTypeId)
						{
							bookmarkAdapter = null;
							isToDownSearch = false;
							listTypeId = BOOKMARK;
							deleteMarkFlag = false;
							buttonL.setVisibility(View.INVISIBLE);
							buttonC.setVisibility(View.VISIBLE);
							buttonR.setVisibility(View.INVISIBLE);
							buttonC.setText(R.string.edit);
							getBookMark();
						}
						break;
					case R.id.mylist_layout_comment_tv://评论
						deleteMarkFlag = false;
						listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Comment
								+ activity.getString(R.string.mylist_activity_comment));
						directTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						markTv.setTextColor(BookTheme.listDirectColor[themeNum][0]);
						commentTv.setTextColor(BookTheme.listDirectColor[themeNum][1]);
						
						if (BOOKCOMMENT != listTypeId)
						{
							isToDownSearch = false;
							listTypeId = BOOKCOMMENT;
							buttonL.setVisibility(View.INVISIBLE);
							buttonC.setVisibility(View.VISIBLE);
							buttonR.setVisibility(View.INVISIBLE);
							buttonC.setText(R.string.write_comment);
							refreshCommentUiList();
							getCommentData(currentIndex_Comment, true);
						}
						break;
					}
				}
			}
		};
		directTv.setOnClickListener(temp);
		markTv.setOnClickListener(temp);
		commentTv.setOnClickListener(temp);
	}
	
	/**
	 * Binds the three bottom buttons and the fail button once, then lays them out for the active
	 * list. From the reader, L opens the cover page and R holds the main action. Otherwise only C,
	 * or R for the directory, is visible.
	 */
	private void initMenuBar()
	{
		if (buttonL == null)
		{
			buttonL = (Button) view.findViewById(R.id.mylist_bottom_left);
			buttonL.setBackgroundDrawable(Tools.newSelector(activity, BookTheme.menuButton_bg[themeNum]));
			
			// Theme 4 gets an explicit text colour for the buttons. The other themes keep the
			// layout's colour.
			if (themeNum == 4)
				buttonL.setTextColor(BookTheme.menuButton_textColor[themeNum]);
		}
		if (buttonC == null)
		{
			buttonC = (Button) view.findViewById(R.id.mylist_bottom_mid);
			buttonC.setBackgroundDrawable(Tools.newSelector(activity, BookTheme.menuButton_bg[themeNum]));

			if (themeNum == 4)
				buttonC.setTextColor(BookTheme.menuButton_textColor[themeNum]);
		}
		if (buttonR == null)
		{
			buttonR = (Button) view.findViewById(R.id.mylist_bottom_right);
			buttonR.setBackgroundDrawable(Tools.newSelector(activity, BookTheme.menuButton_bg[themeNum]));

			if (themeNum == 4)
				buttonR.setTextColor(BookTheme.menuButton_textColor[themeNum]);

			// The fail button is bound inside the buttonR block, so it is set up in the same pass
			// as buttonR.
			if (btnFail == null)
			{
				btnFail = (Button) view.findViewById(R.id.mylist_layout_btn_fial);
				btnFail.setBackgroundDrawable(Tools.newSelector(activity, BookTheme.menuButton_bg[themeNum]));

				if (themeNum == 4)
					btnFail.setTextColor(BookTheme.menuButton_textColor[themeNum]);
			}
		}
		
		
		// The same layout table is repeated in the tab listener in initTop. The two must be kept
		// in step.
		switch (listTypeId)
		{
		case BOOKDIRECTORY:
			if (isFromBookActivity)
			{
				buttonL.setVisibility(View.VISIBLE);
				buttonC.setVisibility(View.INVISIBLE);
				buttonR.setVisibility(View.VISIBLE);
				buttonL.setText(R.string.bookdetail);
				buttonR.setText(R.string.jump);
			} else
			{
				buttonL.setVisibility(View.INVISIBLE);
				buttonC.setVisibility(View.INVISIBLE);
				buttonR.setVisibility(View.VISIBLE);
				buttonR.setText(R.string.jump);
			}
			break;
		case BOOKMARK:
			if (isFromBookActivity)
			{
				buttonL.setVisibility(View.VISIBLE);
				buttonC.setVisibility(View.INVISIBLE);
				buttonR.setVisibility(View.VISIBLE);
				buttonL.setText(R.string.bookdetail);
				buttonR.setText(R.string.edit);
			} else
			{
				buttonL.setVisibility(View.INVISIBLE);
				buttonC.setVisibility(View.VISIBLE);
				buttonR.setVisibility(View.INVISIBLE);
				buttonC.setText(R.string.edit);
			}
			break;
		case BOOKCOMMENT:
			if (isFromBookActivity)
			{
				buttonL.setVisibility(View.VISIBLE);
				buttonC.setVisibility(View.INVISIBLE);
				buttonR.setVisibility(View.VISIBLE);
				buttonL.setText(R.string.bookdetail);
				buttonR.setText(R.string.write_comment);
			} else
			{
				buttonL.setVisibility(View.INVISIBLE);
				buttonC.setVisibility(View.VISIBLE);
				buttonR.setVisibility(View.INVISIBLE);
				buttonC.setText(R.string.write_comment);
			}
			break;
		}

		// From the reader this opens the book's cover page. Otherwise it toggles directory order,
		// but buttonL is invisible in that layout.
		buttonL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isFromBookActivity)
				{
					openCoverPage();
				} else
				{
					menuReverse();
				}
			}
		});

		// Centre button. From the reader it is hidden until bookmark edit mode, where it reads
		// "clean" and clears every bookmark. Otherwise it is the edit or clean button for
		// bookmarks and the write button for comments.
		buttonC.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isFromBookActivity)
				{
					switch (listTypeId)
					{
					case BOOKDIRECTORY:
						menuReverse();
						break;
					case BOOKMARK:
						menuClearBookMark();
						break;
					case BOOKCOMMENT:
						break;
					}
				} else
				{
					switch (listTypeId)
					{
					case BOOKDIRECTORY:
						menuReverse();
						break;
					case BOOKMARK:
						if (isFromBookActivity)
						{
							menuClearBookMark();
							break;
						}
						// The first press enters edit mode and the second press clears all
						// bookmarks. Entering edit mode is refused with a toast when there are no
						// bookmarks.
						if (deleteMarkFlag)
						{
							menuClearBookMark();
						} else
						{
							// Returns before deleteMarkFlag is set, so the buttons stay as they
							// were.
							if (bookmarkUiList == null || bookmarkUiList.size()==0)
							{
								Tools.showToast(activity.getString(R.string.menu_book_bookmark_empty),false);
								return;
							}
							buttonR.setVisibility(View.VISIBLE);
							buttonR.setText(R.string.complete);
							buttonC.setText(R.string.clean);
							buttonC.setVisibility(View.VISIBLE);
							deleteMarkFlag = true;
							refreshList(0,0);
						}
						break;
					case BOOKCOMMENT:
						menuWriteComment();
						break;
					}
				}

			}
		});

		// Right button: open the chapter jump dialog for the directory, write a comment, or toggle
		// bookmark edit mode from the reader. Outside the reader it is "complete" in bookmark edit
		// mode.
		buttonR.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isFromBookActivity)
				{
					switch (listTypeId)
					{
					case BOOKDIRECTORY:
						menuJumpDialog();
						break;
					case BOOKMARK:
						// Leaving edit mode is always allowed. Entering it needs at least one
						// bookmark.
						if (deleteMarkFlag || (bookmarkUiList!=null && bookmarkUiList.size()!=0))
						{
							deleteMarkFlag = !deleteMarkFlag;
							if (deleteMarkFlag)
							{
								buttonR.setText(R.string.complete);
								buttonC.setText(R.string.clean);
								buttonC.setVisibility(View.VISIBLE);
							} else
							{
								buttonC.setVisibility(View.INVISIBLE);
								buttonR.setText(R.string.edit);
							}
							refreshList(0,0);
						}
						else
						{
							Tools.showToast(activity.getString(R.string.menu_book_bookmark_empty),false);
						}
						
						break;
					case BOOKCOMMENT:
						menuWriteComment();
						break;
					}
				} else
				{
					switch (listTypeId)
					{
					case BOOKDIRECTORY:
						menuJumpDialog();
						break;
					// Leaves edit mode: C goes back to edit, R is hidden, and the adapter is
					// redrawn without delete controls.
					case BOOKMARK:
						buttonC.setVisibility(View.VISIBLE);
						buttonC.setText(R.string.edit);
						buttonR.setVisibility(View.INVISIBLE);
						deleteMarkFlag = false;
						refreshList(0,0);
						break;
					}
				}

			}
		});
	}
	
	/**
	 * Toggles directory order. Going to reverse order starts the load at the last page, and going
	 * back starts it at index 0. Only the directory reacts.
	 */
	private void menuReverse()
	{
		switch (listTypeId)
		{
		case BOOKDIRECTORY:
			if (isReverse_Direct)
			{
				currentIndex_Direct = 0;
				isReverse_Direct = false;
			} else
			{
				// Example: with 120 chapters, reverse order starts at index 70, so chapters 71 to
				// 120 load. With 30 chapters the value is negative and is clamped to 0.
				currentIndex_Direct = totalSize_Direct - myListLimit;
				if (currentIndex_Direct < 0)
				{
					currentIndex_Direct = 0;
				}
				isReverse_Direct = true;
			}
			getDirectoryData(currentIndex_Direct, true);
			break;
		case BOOKMARK:
			break;
		case BOOKCOMMENT:
			break;
		}
	}
	
	/** 删除所有本地书签 */
	private void menuClearBookMark()
	{
		// Asks for confirmation first, and does nothing but show a toast when the list is already
		// empty.
		if (bookmarkUiList.size() == 0)
		{
			Tools.showToast(activity.getString(R.string.bookmark_no_have),false);
		} else
		{
			final CustomTextViewDialog dialog = new CustomTextViewDialog(activity);
			dialog.setTipTitle(R.string.connect_message);
			dialog.setTipContent(R.string.menu_book_delete_all_bookmark);
			dialog.setRightButton(R.string.certain, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.cancel();
					// The list is checked again on confirm, because a single bookmark may have
					// been deleted while the dialog was open.
					if (bookmarkUiList.size() == 0)
					{
						Tools.showToast(activity.getString(R.string.bookmark_no_have),false);
					} else
					{
						BookMarkTable bookMarkDatabase = new BookMarkTable();
						// Removes every bookmark for this bookId, then reloads from the table so
						// the count and the list match storage.
						bookMarkDatabase.deleteAllBookMark(bookId);
						getBookMark();
						Tools.showToast(activity.getString(R.string.bookmark_delete_success),false);
						// When the host is BookActivity, flushSrc(true) is called so the reader
						// reflects the removed bookmarks.
						if (activity instanceof BookActivity)
						{
							((BookActivity) activity).flushSrc(true);
						}
					}
				}
			});
			dialog.setLeftButton(R.string.cancel, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.cancel();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Opens the book's cover page. A known pageUrl is used directly. Otherwise the URL is
	 * requested and the page is opened in the reply. BookActivity opens it in its own browser, and
	 * any other host gets a PopBrowser.
	 */
	private void openCoverPage()
	{
		if (pageUrl != null && !"".equals(pageUrl))
		{
			menuExit();
			if (activity instanceof BookActivity)
			{
				((BookActivity) activity).openMyBrowser(pageUrl);
			} else
			{
				Bundle bundle = new Bundle();
				bundle.putString("tilte", "");
				bundle.putString("url", pageUrl);
				new PopBrowser(activity, bundle);
			}
		} else
		{
			// The dialog stays open until the URL reply arrives, and menuExit runs inside the
			// callback.
			RequestService rs = new RequestService();
			rs.executeGetBookPageUrl(activity, bookId, new RequestListener()
			{
				@Override
				public void callBack(Object o)
				{
					menuExit();
					if (activity instanceof BookActivity)
					{
						((BookActivity) activity).openMyBrowser((String) o);
					} else
					{
						Bundle bundle = new Bundle();
						bundle.putString("tilte", "");
						bundle.putString("url", (String) o);
						new PopBrowser(activity, bundle);
					}
				}
			});
		}
	}

	/**
	 * Builds the header "load earlier" row. The row is always part of the ListView header, but
	 * topView starts GONE until a refresh finds records above the loaded run.
	 */
	private void initTopButton()
	{
		top_linearLayout = new LinearLayout(activity);
		top_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		topView = View.inflate(activity, R.layout.mylist_more_layout, null);
		topTextView = (TextView) topView.findViewById(R.id.mylist_more_layout_tv_message);
		topTextView.setText("获取更多数据");
		topProgressBar = (ProgressBar) topView.findViewById(R.id.mylist_more_layout_pb);
		topProgressBar.setVisibility(View.INVISIBLE);
		LinearLayout linearLayout = (LinearLayout) topView.findViewById(R.id.mylist_more_layout_linearlayout);
		linearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isToDownSearch = false;
				// A visible progress bar means a load is in flight, so repeated clicks are ignored
				// until the handler's finally block hides it. The same test is repeated in
				// onScrollStateChanged for scrolling to the top.
				if (topProgressBar.getVisibility() == View.INVISIBLE)
				{
					if (BOOKDIRECTORY == listTypeId)
					{
						if (isReverse_Direct)
						{
							// In reverse order the top of the list holds the highest chapters, so
							// "earlier" means the page after cacheEndIndex_Direct.
							if(cacheEndIndex_Direct<(totalSize_Direct-1))
							{
								topTextView.setText("获取数据中...");
								topProgressBar.setVisibility(View.VISIBLE);
								isGetUpData_Direct = true;
								currentIndex_Direct = cacheEndIndex_Direct+1;
								getDirectoryData(currentIndex_Direct, false);
							}
							else
							{
								Tools.showToast("没有数据了",false);
							}
						} else
						{
							if (cacheStartIndex_Direct > 0)
							{
								topTextView.setText("获取数据中...");
								topProgressBar.setVisibility(View.VISIBLE);
								isGetUpData_Direct = true;
								// jumpOffset is taken from the old currentIndex before it changes.
								// Example: old index 30 gives 50 - 30 - 1 = 19, used when the new
								// page is clamped to start at 0.
								if ((currentIndex_Direct - myListLimit) >= 0)
								{
									jumpOffset = 0;
								} else
								{
									jumpOffset = myListLimit - currentIndex_Direct - 1;
								}
								// Example: cacheStartIndex_Direct 100 gives 51. Slots 51 to 99 are
								// empty, so getDirectoryData requests 51 onward. The +1 makes the
								// page end on the row that was already at the top.
								currentIndex_Direct = ((cacheStartIndex_Direct - myListLimit) > 0) ? (cacheStartIndex_Direct - myListLimit + 1) : 0;
								getDirectoryData(currentIndex_Direct, false);
							}
							else
							{
								Tools.showToast("没有数据了",false);
							}
						}
					} else
					{
						if (cacheStartIndex_Comment > 0)
						{
							topTextView.setText("获取数据中...");
							topProgressBar.setVisibility(View.VISIBLE);
							isGetUpData_Comment = true;
							if ((currentIndex_Comment - myListLimit) >= 0)
							{
								jumpOffset = 0;
							} else
							{
								jumpOffset = myListLimit - currentIndex_Comment - 1;
							}
							currentIndex_Comment = ((cacheStartIndex_Comment - myListLimit) > 0) ? (cacheStartIndex_Comment - myListLimit + 1) : 0;
							getCommentData(currentIndex_Comment, false);
						}
						else
						{
							Tools.showToast("没有数据了",false);
						}
					}
				}
			}
		});
		top_linearLayout.addView(topView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		top_linearLayout.setVisibility(View.VISIBLE);

		// Hidden, not removed, so the header slot stays at position 0 and the position-1 mapping
		// in onItemClick still holds.
		topView.setVisibility(View.GONE);
	}

	/**
	 * Builds the footer "load more" row. It is added to the ListView only by the refresh methods
	 * and only when records after the loaded run exist.
	 */
	private void initBottomButton()
	{
		buttom_linearLayout = new LinearLayout(activity);
		buttom_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		View view = View.inflate(activity, R.layout.mylist_more_layout, null);
		bottomTextView = (TextView) view.findViewById(R.id.mylist_more_layout_tv_message);
		bottomTextView.setText("获取更多数据");
		
		bottomProgressBar = (ProgressBar) view.findViewById(R.id.mylist_more_layout_pb);
		bottomProgressBar.setVisibility(View.INVISIBLE);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.mylist_more_layout_linearlayout);
		linearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					isToDownSearch = true;
					// The bottom progress bar works as the in-flight guard. isToDownSearch is set
					// first so that refreshList appends in place without jumping.
					if (bottomProgressBar.getVisibility() == View.INVISIBLE)
					{
						bottomTextView.setText("获取数据中...");
						bottomProgressBar.setVisibility(View.VISIBLE);
						if (BOOKDIRECTORY == listTypeId)
						{
							if (isReverse_Direct)
							{
								// In reverse order the bottom holds the lower chapters, so the
								// next page lies below cacheStartIndex_Direct. Example: start 70
								// gives 20, covering indexes 20 to 69.
								currentIndex_Direct = ((cacheStartIndex_Direct - myListLimit) > 0) ? ((cacheStartIndex_Direct - myListLimit + 1 - 1)) : 0;
							} else
							{
								// Forward order continues right after the loaded run. Example: end
								// 49 gives 50.
								currentIndex_Direct = cacheEndIndex_Direct+1;
							}
							getDirectoryData(currentIndex_Direct, false);
							isGetDownData_Direct = true;
						} else
						{
							currentIndex_Comment = cacheEndIndex_Comment+1;
							getCommentData(currentIndex_Comment, false);
							isGetDownData_Comment = true;
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// The layout params make the footer row fill the list's width.
		buttom_linearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		buttom_linearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The header must be added before an adapter is set, because every later setAdapter call keeps
	 * it at position 0.
	 */
	private void initListView()
	{
		itemlist = (ListView) view.findViewById(R.id.mylist_layout_ll);
		itemlist.addHeaderView(top_linearLayout);
		itemlist.setOnItemClickListener(this);
		itemlist.setOnScrollListener(this);
		itemlist.setOnTouchListener(viewOnToucheListener);
	}

	/** 首次获取目录列表数据并显示 */
	private void showListView()
	{
		// Runs the first load for the list chosen by the Bundle. The directory and comment
		// refreshes run first with no cache, only to set the header and footer rows.
		switch (listTypeId)
		{
		case BOOKDIRECTORY:
			refreshDirectoryUiList();
			getDirectoryData(currentIndex_Direct, true);
			break;
		case BOOKMARK:
			getBookMark();
			break;
		case BOOKCOMMENT:
			refreshCommentUiList();
			getCommentData(currentIndex_Comment, true);
			break;
		}
	}

	/** 获取目录列表数据并缓存 */
	private void getDirectoryData(int dataStartIndex, boolean isShowPd)
	{
		// Serves a page from the cache when every slot in it is loaded. Otherwise it requests a
		// full 50-record page starting at dataStartIndex. The reply comes back through
		// handleGetDirectory.
		try
		{
			if (directoryCacheList != null)
			{

				int endIndex;
				// Example: with 120 chapters and start 100, endIndex is 120, so only slots 100 to
				// 119 are checked.
				if ((dataStartIndex + myListLimit) >= totalSize_Direct)
				{
					endIndex = totalSize_Direct;
				} else
				{
					endIndex = dataStartIndex + myListLimit;
				}
				for (int i = dataStartIndex; i < endIndex; i++)
				{

					BookDirectoryInfo chapterInfo = directoryCacheList.get(i);
					// One empty slot is enough to request the whole page again. Slots that were
					// already loaded are overwritten with the reply's entries.
					if (chapterInfo == null)
					{
						RequestService rs = new RequestService();
						rs.getCatalogRequest(activity, isShowPd, bookId, dataStartIndex, myListLimit, MyListView.this);
						return;
					}

				}
				refreshDirectoryUiList();
			} else
			{
				RequestService rs = new RequestService();
				rs.getCatalogRequest(activity, isShowPd, bookId, dataStartIndex, myListLimit, MyListView.this);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 获取评论列表数据并缓存 */
	private void getCommentData(int dataStartIndex, boolean isShowPd)
	{
		// Same cache-or-request logic as getDirectoryData, for comments. Requests are sent only
		// while the comment tab is active.
		try
		{
			RequestService rs;
			
			// A load that shows the progress dialog also refreshes the subtitle count. That count
			// is 0 until the first reply sets totalSize_Comment.
			if (isShowPd)
			{

				listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Comment
						+ activity.getString(R.string.mylist_activity_comment));
			}
			if (commentCacheList != null)
			{
				int endIndex;
				if ((dataStartIndex + myListLimit) >= totalSize_Comment)
				{
					endIndex = totalSize_Comment;
				} else
				{
					endIndex = dataStartIndex + myListLimit;
				}
				for (int i = dataStartIndex; i < endIndex; i++)
				{
					BookCommentInfo commentInfo = commentCacheList.get(i);
					if (commentInfo == null)
					{
						switch (listTypeId)
						{
						case BOOKCOMMENT:
							rs = new RequestService();
							rs.executeGetBookCommentData(activity, isShowPd, bookId, dataStartIndex, myListLimit, MyListView.this);
							break;
						}
					
						return;
					}

				}
				refreshCommentUiList();
			} else
			{
				switch (listTypeId)
				{
				case BOOKCOMMENT:
					rs = new RequestService();
					rs.executeGetBookCommentData(activity, isShowPd, bookId, dataStartIndex, myListLimit, MyListView.this);
					break;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 目录列表数据回调函数
	 * 
	 * @param directoryInfo
	 */
	@SuppressWarnings("unchecked")
	public void handleGetDirectory(BookDirectoryList directoryInfo)
	{
		// Receives a directory page. A null argument is treated as a network failure, an empty
		// list as no data, and otherwise the entries are merged into the cache and the display is
		// rebuilt. The finally block always resets both "more" rows so that new loads are allowed
		// again.
		try
		{
			// A reply that arrives after the user has switched tabs is discarded.
			if (BOOKDIRECTORY != listTypeId)
			{
				return;
			}

			if (directoryInfo != null)
			{

				List<BookDirectoryInfo> chapter_temp = directoryInfo.getList();// 获取的目录列表
				
				// Hiding the fail views is posted to the UI thread. The other view updates in this
				// method run on the calling thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						btnFail.setVisibility(View.GONE);
						imgFail.setVisibility(View.GONE);
					}
				});

				// An empty page keeps the existing list if rows are already shown, and only shows
				// the empty-directory image when nothing has been loaded.
				if (chapter_temp.size() <= 0)// 没有获取到数据
				{
					if (directoryUiList == null || directoryUiList.size()==0)
					{
						noDataImageView.setBackgroundResource(R.drawable.book_child_directory_comment_null);
						noData_linearLayout.setVisibility(View.VISIBLE);
						listview_linearLayout.setVisibility(View.GONE);
					}
					else
					{
						noData_linearLayout.setVisibility(View.GONE);
						listview_linearLayout.setVisibility(View.VISIBLE);
					}

				} else
				{
					noData_linearLayout.setVisibility(View.GONE);
					listview_linearLayout.setVisibility(View.VISIBLE);

					// The first non-empty reply fixes the cache size. Later pages only fill slots,
					// so a total that changes on the server is not picked up until the cache is
					// rebuilt.
					if (directoryCacheList == null)// 首次获取目录列表数据
					{
						totalSize_Direct = Integer.valueOf(directoryInfo.getTotal());
						directoryCacheList = new ArrayList<BookDirectoryInfo>(totalSize_Direct);
						for (int i = 0; i < totalSize_Direct; i++)
						{
							directoryCacheList.add(i, null);
						}
						listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Direct
								+ activity.getString(R.string.mylist_activity_chapter));
					}

					// 如果目录第一页显示第一章没数据，显示无数据
					if (chapter_temp != null && chapter_temp.size() > 0)
					{
						for (int i = 0; i < chapter_temp.size(); i++)
						{
							int chapterIndex = chapter_temp.get(i).getChapterNum();
							// Placement uses each entry's own chapter number, not its position in
							// the reply. A chapter number below 1 or above the total makes set
							// throw, and the outer catch handles it.
							directoryCacheList.set(chapterIndex - 1, chapter_temp.get(i));
						}
					}
					// When the list is at the start and chapter 1 is still missing after the
					// merge, the no-data image and an error toast replace the list.
					if (directoryCacheList.get(0) == null && currentIndex_Direct == 0)
					{
						noDataImageView.setBackgroundResource(R.drawable.book_child_directory_comment_null);
						noData_linearLayout.setVisibility(View.VISIBLE);
						listview_linearLayout.setVisibility(View.GONE);
						Tools.showToast("目录数据不正确！",false);
					}

					else
					{
						refreshDirectoryUiList();
					}
				}

			} else
			{
				// Failure state: the retry image and the directory retry button are shown, the
				// more rows are removed, and an empty adapter replaces the list.
				noDataImageView.setBackgroundResource(R.drawable.book_child_connect_network_again);
				noData_linearLayout.setVisibility(View.VISIBLE);
				btnGetAgain1.setVisibility(View.VISIBLE);
				btnGetAgain2.setVisibility(View.GONE);
				listview_linearLayout.setVisibility(View.GONE);

				noData_linearLayout.setFocusable(true);
				noData_linearLayout.requestFocus();
				
				if (topView.getVisibility() == View.VISIBLE)
				{
					topView.setVisibility(View.GONE);
				}

				if (itemlist.getFooterViewsCount() != 0)
				{
					itemlist.removeFooterView(buttom_linearLayout);
				}

				itemlist.setAdapter(new BookDirectoryAdapter(new ArrayList<BookDirectoryInfo>(), bookId,
						chapterName,chapterNum,themeNum));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// Runs on every path, including exceptions, so a failed load cannot leave the progress
			// bars blocking later loads.
			topTextView.setText("获取更多数据");
			topProgressBar.setVisibility(View.INVISIBLE);
			
			bottomTextView.setText("获取更多数据");
			bottomProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/** 提取刷新数据和刷新列表 */
	private void refreshDirectoryUiList()
	{
		// Finds the contiguous loaded run around currentIndex_Direct and rebuilds the display list
		// from it. It sets the header and footer rows, then scrolls so that the current index
		// shows. With no cache it only runs the final repositioning.
		try
		{

			if (directoryCacheList != null)
			{
				// Walks back while the previous slot is loaded. At index 0, get(-1) throws, which
				// stops the walk with the start at 0. Example: slots 0 to 49 loaded and index 6
				// give start 0.
				int i = currentIndex_Direct;
				while (i >= 0)
				{
					try
					{
						// The assignment uses i - 1 before i is decremented, so the value stays
						// correct when the walk ends on an empty slot at i - 1.
						if (directoryCacheList.get(i - 1) != null)
						{
							cacheStartIndex_Direct = i - 1;
						} else
						{
							cacheStartIndex_Direct = i;
							break;
						}
					} catch (IndexOutOfBoundsException ex)
					{
						cacheStartIndex_Direct = i;
						break;
					}
					i--;
				}
				// Walks forward until an empty slot or the total. Example: slots 0 to 49 loaded
				// out of 200 give end 49, and the footer is added because 49 is less than 199.
				i = currentIndex_Direct;
				while (i < totalSize_Direct)
				{
					try
					{
						if (directoryCacheList.get(i) != null)
						{
							cacheEndIndex_Direct = i;
						} else
						{
							cacheEndIndex_Direct = i - 1;
							break;
						}
					} catch (IndexOutOfBoundsException ex)
					{
						cacheEndIndex_Direct = i - 1;
						break;
					}
					i++;
				}

				// 处理buttonButtom
				if ((cacheEndIndex_Direct >= (totalSize_Direct - 1) && !isReverse_Direct) || (cacheStartIndex_Direct <= 0 && isReverse_Direct))// 增加对倒序的处理
				{
					// The footer is dropped once the run reaches the last chapter in forward
					// order, or the first chapter in reverse order.
					itemlist.removeFooterView(buttom_linearLayout);
				} else
				{
					if (itemlist.getFooterViewsCount() == 0)
					{
						itemlist.addFooterView(buttom_linearLayout);
					}
				}

				// A new list is created, not cleared, because the old adapter may still hold the
				// previous one.
				directoryUiList = null;
				directoryUiList = new ArrayList<BookDirectoryInfo>();
					//处理倒序的问题
				if (!isReverse_Direct) {
					// Forward order copies start to end. The reverse branch below copies from end
					// to start, so the highest chapter comes first.
					for (i = cacheStartIndex_Direct; i <= cacheEndIndex_Direct; i++) {
						BookDirectoryInfo object = directoryCacheList
								.get(i);
						if (object != null) {
							directoryUiList.add(object);
						}
					}
				} else {
					for (i = cacheEndIndex_Direct; i >= cacheStartIndex_Direct; i--) {
						BookDirectoryInfo object = directoryCacheList
								.get(i);
						if (object != null) {
							directoryUiList.add(object);
						}
					}
				}

				// The first display row decides whether the "load earlier" header is needed. A run
				// with no entries makes get(0) throw, and the outer catch skips the repositioning.
				int startChapterNum = directoryUiList.get(0)
						.getChapterNum();

				// 处理buttonTop
				if (isReverse_Direct) {	//处理倒序实现
					// In reverse order the top chapter equals the total when nothing lies above
					// it. In forward order the top chapter is 1.
					if (startChapterNum == totalSize_Direct) {
						topView.setVisibility(View.GONE);// 首页
					} else {
						topView.setVisibility(View.VISIBLE);
					}
				} else {
					if (startChapterNum == 1) {
						topView.setVisibility(View.GONE);// 首页
					} else {
						topView.setVisibility(View.VISIBLE);
					}
				}
			}

			// 刷新
			if (isReverse_Direct)//处理倒序
			{
				// Example: 120 chapters in reverse, start index 70, slots 70 to 119 loaded: 119 -
				// 70 - 50 + 2 + 0 = 1, which is the first data row below the header.
				refreshList(cacheEndIndex_Direct-currentIndex_Direct-myListLimit+2 + jumpOffset,0);
				
				jumpOffset = 0;
			}
			else
			{
				// The +1 skips the header row. Example: index 6, start 0 gives position 7, the row
				// for chapter 7. After a load above, refreshList adds 49 more, so the old top row
				// stays in view.
				refreshList(currentIndex_Direct - cacheStartIndex_Direct + 1 - jumpOffset,0);
				
				jumpOffset = 0;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 评论列表数据回调函数
	 * 
	 * @param commentList
	 */
	@SuppressWarnings("unchecked")
	public void handleGetBookComment(BookCommentList commentList)
	{
		// Receives a comment page, with the same null, empty and merge handling as
		// handleGetDirectory. Entries are placed from currentIndex_Comment, so that field must
		// still hold the page's start index when the reply arrives.
		try
		{
			// Comment replies are discarded once another tab is active.
			if (BOOKCOMMENT != listTypeId)
			{
				return;
			}
			if (commentList != null)
			{
				btnFail.setVisibility(View.GONE);
				imgFail.setVisibility(View.GONE);

				List<BookCommentInfo> comment_temp = commentList.getList();
				if (comment_temp.size() <= 0)
				{

					if (commentUiList == null || commentUiList.size()==0)
					{
						noDataImageView.setBackgroundResource(R.drawable.book_child_commnetlist_comment_null);
						noData_linearLayout.setVisibility(View.VISIBLE);
						listview_linearLayout.setVisibility(View.GONE);
					}
					else
					{
						noData_linearLayout.setVisibility(View.GONE);
						listview_linearLayout.setVisibility(View.VISIBLE);
					}
				} else
				{
					noData_linearLayout.setVisibility(View.GONE);
					listview_linearLayout.setVisibility(View.VISIBLE);
					// The total comes from the first non-empty reply. resetBookComment clears the
					// cache so that a new total is read after posting a comment.
					if (commentCacheList == null)
					{
						totalSize_Comment = Integer.valueOf(commentList.getTotal());
						commentCacheList = new ArrayList<BookCommentInfo>(totalSize_Comment);
						for (int i = 0; i < totalSize_Comment; i++)
						{
							commentCacheList.add(i, null);

						}
						listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Comment
								+ activity.getString(R.string.mylist_activity_comment));
					}

					if (comment_temp != null && comment_temp.size() > 0)
					{
						for (int i = 0; i < comment_temp.size(); i++)
						{
							BookCommentInfo commentInfo = comment_temp.get(i);
							// Slots follow request order: the i-th comment in the reply goes to
							// start index + i.
							commentCacheList.set(currentIndex_Comment + i, commentInfo);
						}
					}

					refreshCommentUiList();
				}

			} else
			{
				// Failure state for comments: the comment retry button is shown and the directory
				// one hidden, the opposite of the directory handler.
				noDataImageView.setBackgroundResource(R.drawable.book_child_connect_network_again);
				noData_linearLayout.setVisibility(View.VISIBLE);
				btnGetAgain1.setVisibility(View.GONE);
				btnGetAgain2.setVisibility(View.VISIBLE);
				listview_linearLayout.setVisibility(View.GONE);

				noData_linearLayout.setFocusable(true);
				noData_linearLayout.requestFocus();
				
				if (topView.getVisibility() == View.VISIBLE)
				{
					topView.setVisibility(View.GONE);
				}

				if (itemlist.getFooterViewsCount() != 0)
				{
					itemlist.removeFooterView(buttom_linearLayout);
				}

				itemlist.setAdapter(new BookCommentAdapter(new ArrayList<BookCommentInfo>(), activity,myBundle, this));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			topTextView.setText("获取更多数据");
			topProgressBar.setVisibility(View.INVISIBLE);
			
			bottomTextView.setText("获取更多数据");
			bottomProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/** 提取刷新数据和刷新列表 */
	@SuppressWarnings("unchecked")
	private void refreshCommentUiList()
	{
		// Comment version of the run search. It has no reverse order, and the header and footer
		// rules are given below.
		if (commentCacheList != null)
		{
			int i = currentIndex_Comment;
			while (i >= 0)
			{
				try
				{
					if (commentCacheList.get(i - 1) != null)
					{
						cacheStartIndex_Comment = i - 1;
					} else
					{
						cacheStartIndex_Comment = i;
						break;
					}
				} catch (IndexOutOfBoundsException ex)
				{
					cacheStartIndex_Comment = i;
					break;
				}
				i--;
			}

			i = currentIndex_Comment;
			while (i < totalSize_Comment)
			{
				try
				{
					if (commentCacheList.get(i) != null)
					{
						cacheEndIndex_Comment = i;
					} else
					{
						cacheEndIndex_Comment = i - 1;
						break;
					}
				} catch (IndexOutOfBoundsException ex)
				{
					cacheEndIndex_Comment = i - 1;
					break;
				}
				i++;
			}
			// 处理buttonButtom
			if (cacheEndIndex_Comment >= (totalSize_Comment - 1))
			{
				// The footer is removed once the loaded run reaches the last comment.
				itemlist.removeFooterView(buttom_linearLayout);
			} else
			{
				if (itemlist.getFooterViewsCount() == 0)
				{
					itemlist.addFooterView(buttom_linearLayout);
				}
			}

			commentUiList = null;
			commentUiList = new ArrayList<BookCommentInfo>();

			for (i = cacheStartIndex_Comment; i <= cacheEndIndex_Comment; i++)
			{
				BookCommentInfo object = commentCacheList.get(i);
				if (object != null)
				{
					commentUiList.add(object);
				}

			}
		}
		// 处理buttonTop
		if (cacheStartIndex_Comment <= 0 || cacheEndIndex_Comment >= (totalSize_Comment - 1))
		{
			// The header is hidden when the run starts at 0 or already reaches the last comment.
			// With no cache, both bounds keep their last values.
			topView.setVisibility(View.GONE);
		} else
		{
			topView.setVisibility(View.VISIBLE);
		}

		// 刷新
		refreshList(currentIndex_Comment - cacheStartIndex_Comment + 1,0);
	}
	
	/** 获取书签列表数据并显示 */
	private void getBookMark()
	{
		// Reads this book's bookmarks from BookMarkTable each time, so the list always reflects
		// storage after adds or deletes. The result's size must not be null-checked away, because
		// size() is called directly.
		BookMarkTable bookMarkDatabase = new BookMarkTable();
		bookmarkUiList = bookMarkDatabase.find(bookId);
		if (bookmarkUiList.size() == 0)
		{
			totalSize_Mark = 0;
			listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + "0"
					+ activity.getString(R.string.mylist_activity_bookmark));
		} else
		{
			totalSize_Mark = Integer.valueOf(bookmarkUiList.size());
			listSubTitle.setText(activity.getString(R.string.mylist_activity_share) + totalSize_Mark
					+ activity.getString(R.string.mylist_activity_bookmark));
		}
		// Position 0 is the header row, so a new bookmark adapter starts at the top.
		refreshList(0,0);
	}

	/** 刷新列表 */
	@SuppressWarnings("unchecked")
	private void refreshList(int position,int top)
	{
		// Binds the active display list to the ListView. It either replaces the adapter and
		// scrolls to position, offset top pixels from the top, or updates the adapter in place
		// after a load from below. The one-shot up and down flags adjust position first.
		switch (listTypeId)
		{
		case BOOKDIRECTORY:
			if (isGetUpData_Direct)
			{
				isGetUpData_Direct = false;
				// After a page above is merged, the previously top row has moved down by about one
				// page, so 49 is added. Example: position 1 becomes 50.
				position = position + myListLimit - 1;
			} else if (isGetDownData_Direct)
			{
				isGetDownData_Direct = false;
				// After a load from below, the position moves back by the visible row count so
				// that the last old row stays near the bottom. Example: 51 with 10 rows visible
				// gives 43.
				position = position - visibleItemCount_Direct + 2;
			}

			if (directoryUiList != null && directoryUiList.size()!=0)
			{
				noData_linearLayout.setVisibility(View.GONE);
				listview_linearLayout.setVisibility(View.VISIBLE);
				// Bottom loads keep the scroll position by calling setList on the existing
				// adapter. Only the first build sets a new adapter.
				if (isToDownSearch)
				{
					isToDownSearch = false;
					
					if (directoryAdapter == null)
					{
						directoryAdapter = new BookDirectoryAdapter(directoryUiList, bookId, chapterName,chapterNum, themeNum);
						itemlist.setAdapter(directoryAdapter);
					}
					else
					{
						directoryAdapter.setList(directoryUiList);
					}
				} else
				{	
					// Any other refresh installs a new adapter and scrolls explicitly, because a
					// new adapter would reset the scroll position.
					directoryAdapter = new BookDirectoryAdapter(directoryUiList, bookId, chapterName,chapterNum, themeNum);
					itemlist.setAdapter(directoryAdapter);
					itemlist.setSelectionFromTop(position,top);
				}
			}

			break;
		case BOOKMARK:
			if (isGetUpData_Mark)
			{
				isGetUpData_Mark = false;
				position = position + myListLimit - 1;
			} else if (isGetDownData_Mark)
			{
				isGetDownData_Mark = false;
				position = position - visibleItemCount_Mark + 2;
			}

			if (bookmarkUiList == null || bookmarkUiList.size()==0)
			{
				noDataImageView.setBackgroundResource(R.drawable.book_child_commnetlist_bookmark_null);
				noData_linearLayout.setVisibility(View.VISIBLE);
				listview_linearLayout.setVisibility(View.GONE);

				noData_linearLayout.setFocusable(true);
				noData_linearLayout.requestFocus();
				
				if (topView.getVisibility() == View.VISIBLE)
				{
					topView.setVisibility(View.GONE);
				}

				if (itemlist.getFooterViewsCount() != 0)
				{
					itemlist.removeFooterView(buttom_linearLayout);
				}
			} else
			{
				noData_linearLayout.setVisibility(View.GONE);
				listview_linearLayout.setVisibility(View.VISIBLE);
			
				// A new bookmark adapter also hides both "more" rows, because bookmarks are not
				// paged.
				if (bookmarkAdapter == null)
				{
					bookmarkAdapter = new BookMarkAdapter(bookmarkUiList,deleteMarkFlag, deleteInterface, themeNum);
					itemlist.removeFooterView(buttom_linearLayout);
					topView.setVisibility(View.GONE);

					itemlist.setAdapter(bookmarkAdapter);
					itemlist.setSelectionFromTop(position,top);
				}
				else
				{
					// An existing adapter takes the new list and edit flag, so entering or leaving
					// edit mode does not scroll.
					bookmarkAdapter.setList(bookmarkUiList,deleteMarkFlag);
				}
			}

			break;
		case BOOKCOMMENT:
			if (isGetUpData_Comment)
			{
				isGetUpData_Comment = false;
				position = position + myListLimit - 1;
			} else if (isGetDownData_Comment)
			{
				isGetDownData_Comment = false;
				position = position - visibleItemCount_Comment + 2;
			}
			if (commentUiList != null && commentUiList.size()!=0)
			{
				noData_linearLayout.setVisibility(View.GONE);
				listview_linearLayout.setVisibility(View.VISIBLE);
				// Same in-place update rule as the directory. The scroll listener is set again
				// when the first comment adapter is created.
				if (isToDownSearch)
				{
					isToDownSearch = false;
					
					if (bookcommentAdapter == null)
					{
						bookcommentAdapter = new BookCommentAdapter(commentUiList, activity,myBundle, this);
						itemlist.setAdapter(bookcommentAdapter);
						itemlist.setOnScrollListener(this);
					}
					else
					{
						bookcommentAdapter.setList(commentUiList);
					}
				} else
				{	
					bookcommentAdapter = new BookCommentAdapter(commentUiList, activity,myBundle, this);
					itemlist.setAdapter(bookcommentAdapter);
					itemlist.setSelectionFromTop(position,top);
				}
			}

			break;
		}
	}
	
	/** 删除对应书签 */
	private BookMarkAdapter.DeleteInterface deleteInterface = new BookMarkAdapter.DeleteInterface()
	{
		@Override
		public void delete(int index)
		{
			// Called by BookMarkAdapter with a row index into bookmarkUiList. The record is
			// deleted by its table _id, then the whole list is reloaded.
			int _id = bookmarkUiList.get(index).get_id();
			BookMarkTable bookMarkDatabase = new BookMarkTable();
			bookMarkDatabase.deleteBookMark(_id);
			getBookMark();
			if (activity instanceof BookActivity)
			{
				((BookActivity) activity).flushSrc(true);
			}
		}
	};

	/** 打开对应章节 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// Opens the reader at the tapped chapter, or at a bookmark's chapter and offset, then
		// closes the dialog. Comment rows do nothing here.
		try
		{
			BookDirectoryInfo bookDirectoryInfo;
			switch (listTypeId)
			{
			case BOOKDIRECTORY:
				// Subtracting 1 maps the list position past the header. A tap on the header itself
				// gives -1, and the catch handles the resulting exception.
				bookDirectoryInfo = directoryUiList.get(position-1);
				ToolsLogic.openBookActivity(activity, bookId, bookDirectoryInfo.getChapterNum(),
						bookDirectoryInfo.getChapterID(), 0,-1);
				menuExit();
				break;
			case BOOKMARK:
				BookMarkInfo bookMarkInfo = bookmarkUiList.get(position-1);
				ToolsLogic.openBookActivity(activity, bookId, bookMarkInfo.getChapterNum(),
						bookMarkInfo.getChapterID(), bookMarkInfo.getOffset(),-1);
				menuExit();
				break;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void menuExit()
	{
		// Clearing the field lets initDialog build a new Dialog if this object is shown again.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss(); 
			dialog = null;
		}
	}
	
	/** 章节跳转对话框，每100章一组 */
	private void menuJumpDialog()
	{
		// Offers chapter groups of 100 and reloads the directory in forward order from the chosen
		// group's first chapter.
		final CustomDialog dialog = new CustomDialog(activity);
		// Rounded up: 250 chapters give 3 groups, labelled 1-100, 101-200 and 201 onward, with the
		// last label ending in "-最新".
		int num = totalSize_Direct / 100;
		if ((totalSize_Direct % 100) != 0)
		{
			num++;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < num; i++)
		{
			if ((num - 1) == i)
			{
				list.add("第" + String.valueOf((i * 100) + 1) + "-最新");
			} else
			{
				list.add("第" + String.valueOf((i * 100) + 1) + "-" + String.valueOf((i * 100) + 100) + "章");

			}
		}

		View view = View.inflate(activity, R.layout.mylist_jump_layout, null);
		view.setBackgroundResource(BookTheme.menuDialogbg[themeNum]);
		
		TextView title = (TextView)view.findViewById(R.id.mylist_jump_layout_title);
		title.setText("当前位置：" + chapterNum + "章/" + totalSize_Direct + "章");
		title.setTextColor(BookTheme.menuFontColor[themeNum][0]);

		ListView itemlist = (ListView) view.findViewById(R.id.mylist_jump_layout_lv);
		
		Resources resource = IfengApplication.globalContext.getResources();
		if(themeNum==5)
		{
			Drawable drawable = resource.getDrawable(R.drawable.bg_dialog_night_line);
			itemlist.setDivider(drawable);
		}
		else if(themeNum==4)
		{
			Drawable drawable = resource.getDrawable(R.drawable.bg_dialog_define_line);
			itemlist.setDivider(drawable);
		}
		
		// The highlighted group is (chapterNum-1)/100 with integer division. Example: chapter 150
		// gives group 1.
		itemlist.setAdapter(new BookDirectJumpAdapter(list, ((Integer.valueOf(chapterNum).intValue() - 1) / 100),themeNum));
		itemlist.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				dialog.cancel();
				// Group pos starts at index pos*100, for example group 2 at chapter 201. Reverse
				// order is cleared so the new page reads in forward order.
				currentIndex_Direct = pos * 100;
				if (isReverse_Direct)
				{
					isReverse_Direct = false;
				}
				getDirectoryData(currentIndex_Direct, true);
			}
		});

		dialog.setView(view);
		dialog.show();
	}
	
	/** 写评论，完成后重新获取评论列表 */
	private void menuWriteComment()
	{
		// Opens the comment editor. Its callback reloads comments from the first page so the new
		// comment can appear.
		ToolsLogic.showDialogComment(activity, bookId, new CallBackInterface()
		{
			@Override
			public Object callBack(Object ob)
			{
				resetBookComment();
				return null;
			}
		});
	}

	/**
	 * Drops the cached comments and their total and restarts at index 0, so the next reply
	 * rebuilds the cache at its new size.
	 */
	public void resetBookComment()
	{
		commentCacheList = null;
		currentIndex_Comment = 0;
		getCommentData(currentIndex_Comment, true);
	}

	/**
	 * Back closes the dialog only after both key down and key up have been seen, so a key-up left
	 * over from another window does not close it.
	 */
	private boolean isFlipBack;
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			isFlipBack = true;
		}
		
		// Returns true for every key, so no key is passed on by these two methods.
		return true;
	}
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && isFlipBack)
		{
			menuExit();
		}
		return true;
	}

	/**
	 * Records the visible row count for the active list, used to position the list after a load
	 * from below. It also notes whether the list touches the bottom or the top.
	 */
	@Override
	public void onScroll(AbsListView lw, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		switch (listTypeId)
		{
		case BOOKDIRECTORY:
			visibleItemCount_Direct = visibleItemCount;
			break;
		case BOOKMARK:
			visibleItemCount_Mark = visibleItemCount;
			break;
		case BOOKCOMMENT:
			visibleItemCount_Comment = visibleItemCount;
			break;
		}
		
		// Bottom is tested first, so a list short enough to show every row counts as at the
		// bottom, not at the top.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
		{// 滚到底部
			myScrollState = MYSCROLLSTATEBOTTOMREFRESH;
		}
		else if (firstVisibleItem == 0 && totalItemCount > 0)
		{// 滚到顶部
			myScrollState = MYSCROLLSTATETOPREFRESH;
		}
		else
		{
			myScrollState = MYSCROLLSTATENORMAL;
		}
		

	}

	/**
	 * When scrolling stops, starts loading the previous or next page if the last onScroll left the
	 * list at the top or the bottom. The logic matches the header and footer click handlers.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState)
	{
		// Stored for the touch listener, which leaves touches during a fling to the list.
		listviewState=scrollState;
		if (scrollState == SCROLL_STATE_IDLE)//滚到底部和顶部
		{
			// The top load runs only if the "load earlier" row is showing and no top load is
			// already in flight.
			if (MYSCROLLSTATETOPREFRESH == myScrollState)//顶部
			{
				if (topView.getVisibility() == View.VISIBLE)
				{
					isToDownSearch = false;
					if (topProgressBar.getVisibility() == View.INVISIBLE)
					{
						if (BOOKDIRECTORY == listTypeId)
						{
							if (isReverse_Direct)//倒序
							{
								if(cacheEndIndex_Direct<(totalSize_Direct-1))
								{
									topTextView.setText("获取数据中...");
									topProgressBar.setVisibility(View.VISIBLE);
									isGetUpData_Direct = true;
									currentIndex_Direct = cacheEndIndex_Direct+1;
									getDirectoryData(currentIndex_Direct, false);
								}
								else
								{
									Tools.showToast("没有数据了",false);	
								}
							} else
							{
								if (cacheStartIndex_Direct > 0)
								{
									topTextView.setText("获取数据中...");
									topProgressBar.setVisibility(View.VISIBLE);
									isGetUpData_Direct = true;
									if ((currentIndex_Direct - myListLimit) >= 0)
									{
										jumpOffset = 0;
									} else
									{
										jumpOffset = myListLimit - currentIndex_Direct - 1;
									}
									currentIndex_Direct = ((cacheStartIndex_Direct - myListLimit) > 0) ? (cacheStartIndex_Direct - myListLimit + 1) : 0;
									getDirectoryData(currentIndex_Direct, false);
								}
								else
								{
									Tools.showToast("没有数据了",false);
								}
							}						
						} else
						{
							if (cacheStartIndex_Comment > 0)//仅上拉刷新
							{
								topTextView.setText("获取数据中...");
								topProgressBar.setVisibility(View.VISIBLE);
								isGetUpData_Comment = true;
								if ((currentIndex_Comment - myListLimit) >= 0)
								{
									jumpOffset = 0;
								} else
								{
									jumpOffset = myListLimit - currentIndex_Comment - 1;
								}
								currentIndex_Comment = ((cacheStartIndex_Comment - myListLimit) > 0) ? (cacheStartIndex_Comment - myListLimit + 1) : 0;
								getCommentData(currentIndex_Comment, false);
							}
							else
							{
								Tools.showToast("没有数据了",false);
							}
						}
					}
				}
			} else if (MYSCROLLSTATEBOTTOMREFRESH == myScrollState)//底部
			{
				try
				{
					// A present footer means records follow the loaded run. With no footer,
					// reaching the bottom starts no load.
					if (itemlist.getFooterViewsCount() != 0)
					{
						isToDownSearch = true;
						if (bottomProgressBar.getVisibility() == View.INVISIBLE)
						{
							bottomTextView.setText("获取数据中...");
							bottomProgressBar.setVisibility(View.VISIBLE);
							if (BOOKDIRECTORY == listTypeId)
							{
								if (isReverse_Direct)
								{
									currentIndex_Direct = ((cacheStartIndex_Direct - myListLimit) > 0) ? ((cacheStartIndex_Direct - myListLimit + 1 - 1)) : 0;
								} else
								{
									currentIndex_Direct = cacheEndIndex_Direct+1;
								}
								getDirectoryData(currentIndex_Direct, false);
								isGetDownData_Direct = true;
							} else
							{
								currentIndex_Comment = cacheEndIndex_Comment+1;
								getCommentData(currentIndex_Comment, false);
								isGetDownData_Comment = true;

							}
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Reset after every idle event, so a single scroll starts at most one load.
			myScrollState = MYSCROLLSTATENORMAL;
		}
		
	}
}
