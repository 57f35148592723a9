/*
 * Shows one comment's author and text in a full-screen dialog, with a paged list of its child
 * replies below. Replies are kept in commentCacheList, which is sized to the server-reported total
 * and filled with null placeholders; pages of myListLimit items are requested through
 * RequestService and written in starting at currentIndex_Comment. refreshCommentUiList finds the
 * contiguous loaded run around currentIndex_Comment and copies it into commentUiList for the
 * adapter. It also shows a header to load earlier pages and a footer to load later ones, triggered
 * by a tap or by the list coming to rest at its top or bottom.
 */
package com.tortemex.android.view.listPage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.util.BookTheme;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsLogic;
import com.tortemex.android.model.BookCommentChildInfo;
import com.tortemex.android.model.BookCommentChildList;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.view.listPage.adapter.BookChildCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the list's scroll listener so that stopping at either end can start a page load.
 */
public class ChildCommentListView implements OnScrollListener {

	private Activity activity;
	private View view;
	private TextView authorTv, contentTv, childcommentReplayTv;
	private Button replayBtn;
	private View dividingLineView;
	/**
	 * Holds only the loaded run currently handed to the adapter; it is rebuilt as a new list on
	 * every cache refresh.
	 */
	private List<BookCommentChildInfo> commentUiList = new ArrayList<BookCommentChildInfo>();
	private BookChildCommentAdapter bookchildcommentAdapter;
	/**
	 * Stays null until the first non-empty page arrives, then holds totalSize_Comment slots with
	 * null for entries not yet loaded. getCommentData treats null as "nothing cached", which is
	 * why resetBookChildComment sets it back to null.
	 */
	private List<BookCommentChildInfo> commentCacheList=null;
	private ListView itemlist = null;
	private BookCommentChildList childCommentList = null;
	private Dialog dialog = null;
	// 传进来的数据
	public static final String USERNAME = "userName";
	/**
	 * Bundle keys read by receiveMessage; each is followed by the field that receives its value.
	 */
	public String userName;
	public static final String CHILD_COMMENT = "comment";
	public String comment;
	public static final String ISFROMESPECAL = "isFromSpecal";
	public boolean isFromSpecal = false;
	private boolean isPressedReplayBtn = false;// 是否是点击了回复按钮
	public static final String CHILD_THEMENUM = "themeNum";
	private int themeNum = 0;
	public static final String CHILD_BOOKID = "bookId";
	private String bookId = "";// 书籍id
	public static final String CHILD_COMMENTID = "commentId";
	private String commentId = "";// 评论id
	/**
	 * Start index of the latest page request. handleGetBookChildComment writes the returned page
	 * from here and refreshCommentUiList scans outward from here, so callers set it before calling
	 * getCommentData.
	 */
	private int currentIndex_Comment = 0;// 当前的索引
	private LinearLayout top_linearLayout = null, buttom_linearLayout = null,
			listview_linearLayout = null, noDataImage_linearLayout = null;
	private TextView topTextView = null;
	private ProgressBar topProgressBar = null;
	private TextView bottomTextView = null;
	private ProgressBar bottomProgressBar = null;
	private View topView = null;
	/**
	 * When true, refreshList updates the existing adapter instead of replacing it and
	 * repositioning, so the list keeps its scroll place after a downward load.
	 */
	private boolean isToDownSearch = false;
	/**
	 * Inclusive cache indices of the loaded run currently shown.
	 */
	private int cacheStartIndex_Comment = 0, cacheEndIndex_Comment = 0;
	/**
	 * Set when an upward or downward page is requested; refreshList consumes each once to shift
	 * the scroll position.
	 */
	private boolean isGetUpData_Comment = false, isGetDownData_Comment = false;
	private final int myListLimit = 50;// 每次多请求多少个数据，下拉和上拉默认获取此数量的数据
	private int totalSize_Comment = 0,visibleItemCount_Comment = 0;
	/**
	 * onScroll sets myScrollState to top, bottom or normal; onScrollStateChanged reads it when
	 * scrolling stops and then resets it.
	 */
	private int MYSCROLLSTATENORMAL = 0,MYSCROLLSTATETOPREFRESH = 1,MYSCROLLSTATEBOTTOMREFRESH = 2,myScrollState = MYSCROLLSTATENORMAL;// 列表移动状态
	public ChildCommentListView(Activity activity, Bundle bundle,BookCommentChildList childCommentList) {
		this.activity = activity;
		this.childCommentList = childCommentList;
		// Order matters: initView indexes the theme arrays with themeNum from the bundle,
		// initDialog sets the inflated view as dialog content, and initListData uses the header
		// built in initView.
		receiveMessage(bundle);
		initView();
		initDialog();
		initListData();
	}

	private void receiveMessage(Bundle bundle) {
		// Missing keys come back from Bundle as false, null or 0.
		isFromSpecal = bundle.getBoolean(ISFROMESPECAL);
		userName = bundle.getString(USERNAME);
		comment = bundle.getString(CHILD_COMMENT);
		bookId = bundle.getString(CHILD_BOOKID);
		commentId = bundle.getString(CHILD_COMMENTID);
		themeNum = bundle.getInt(CHILD_THEMENUM);
	}

	private void initDialog() {
		if (IfengApplication.fullSrc) {
			if (dialog == null) {
				dialog = new Dialog(activity, R.style.dialog_full_notitle);
			}
		} else {
			if (dialog == null) {
				dialog = new Dialog(activity, R.style.dialog_full_title);
			}
		}
		// The animation style is applied on every call, while the dialog itself is created only
		// when none exists yet.
		dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
		dialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts only on the key-down of Back. Returning false leaves the event unconsumed,
				// so the dialog's default Back handling still runs.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					menuExit();
				}
				return false;
			}
		});
		view.requestFocus();
		dialog.setContentView(view);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void initView() {
		view = View.inflate(activity, R.layout.book_child_comment_list_layout, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(viewOnToucheListener);
		// Every theme array here is indexed by themeNum, so themeNum must lie within their bounds.
		view.findViewById(R.id.book_child_commnetlist_layout_bg).setBackgroundColor(BookTheme.listThemeColorBg[themeNum]);
		authorTv = (TextView) view.findViewById(R.id.book_child_commnetlist_username);
		contentTv = (TextView) view.findViewById(R.id.book_child_commnetlist_content);
		replayBtn = (Button) view.findViewById(R.id.book_child_commnetlist_replay_btn);
		replayBtn.setBackgroundDrawable(Tools.newSelector(activity, BookTheme.menuButton_bg[themeNum]));
		childcommentReplayTv = (TextView) view.findViewById(R.id.book_child_comment_layout_comment_replay_tv);
		childcommentReplayTv.setTextColor(BookTheme.listCommentColor[themeNum][0]);
		dividingLineView = view.findViewById(R.id.book_child_comment_layout_comment_dividing_line);
		itemlist = (ListView) view.findViewById(R.id.book_child_commnetlist_list);
		listview_linearLayout = (LinearLayout) view.findViewById(R.id.book_child_comment_layout_lv_list);
		listview_linearLayout.setOnTouchListener(viewOnToucheListener);
		noDataImage_linearLayout = (LinearLayout) view.findViewById(R.id.book_child_comment_layout_lv_nodata_image);
		if (themeNum == 4)
			replayBtn.setTextColor(BookTheme.menuButton_textColor[themeNum]);
		if (themeNum == 5) {
			dividingLineView.setBackgroundResource(R.drawable.book_child_comment_list_atnight_bg);
		} else {
			dividingLineView.setBackgroundResource(R.drawable.book_child_comment_list_daytime_bg);
		}
		initTopButton();
		initBottomButton();
	}

	private void initListData() {
		// The header is added before any adapter is set on the list; refreshList sets the adapters
		// later.
		itemlist.addHeaderView(top_linearLayout);
		itemlist.setOnTouchListener(viewOnToucheListener);
		itemlist.setOnScrollListener(this);
		itemlist.setDivider(activity.getResources().getDrawable(BookTheme.listDividerImage[themeNum]));
		authorTv.setText(userName + "的评论");
		contentTv.setText(comment);
		replayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the reply button as used, so that in isFromSpecal mode getCommentData may
				// request from the server again.
				isPressedReplayBtn = true;
				ToolsLogic
						.showDialogReplayComment(activity, bookId, commentId, new CallBackInterface() {
							@Override
							public Object callBack(Object ob) {
								// After a reply is posted, the list reloads from its first item.
								resetBookChildComment();
								return null;
							}
						});
			}
		});
		// In isFromSpecal mode the list passed to the constructor fills the cache as the first
		// page. If it was empty, the cache stays null and getCommentData sends no request until
		// the reply button has been pressed.
		if (isFromSpecal) {
			handleGetBookChildComment(childCommentList);
		}
		// Runs before any request, so passed-in data, or the no-data image, shows at once.
		refreshCommentUiList();
		getCommentData(currentIndex_Comment, true);
	}
    /**
     * Drops the cache so that the next response sets the total afresh, then requests the first
     * page with a progress indicator.
     */
    public void resetBookChildComment(){
		commentCacheList=null;
		currentIndex_Comment=0;
		getCommentData(currentIndex_Comment, true);
	}
	@SuppressWarnings("deprecation")
	private void initTopButton() {
		top_linearLayout = new LinearLayout(activity);
		top_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		topView = View.inflate(activity, R.layout.mylist_more_layout, null);
		topTextView = (TextView) topView	.findViewById(R.id.mylist_more_layout_tv_message);
		topTextView.setText("获取更多数据");
		topProgressBar = (ProgressBar) topView.findViewById(R.id.mylist_more_layout_pb);
		topProgressBar.setVisibility(View.INVISIBLE);
		LinearLayout linearLayout = (LinearLayout) topView.findViewById(R.id.mylist_more_layout_linearlayout);
		linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isToDownSearch = false;
				// The visible progress bar marks a load in flight, so a second tap does nothing
				// until handleGetBookChildComment hides it again.
				if (topProgressBar.getVisibility() == View.INVISIBLE) {
					if (cacheStartIndex_Comment > 0) {
						topTextView.setText("获取数据中...");
						topProgressBar.setVisibility(View.VISIBLE);
						isGetUpData_Comment = true;
						// Chooses a page that ends on the first loaded item. For example,
						// cacheStartIndex_Comment 120 gives 71, so the page covers 71 to 120; 30
						// gives 0.
						currentIndex_Comment = cacheStartIndex_Comment - myListLimit > 0 ? cacheStartIndex_Comment - myListLimit + 1	: 0;
						getCommentData(currentIndex_Comment, false);
					} else {
						Tools.showToast("没有数据了", false);
					}
				}
			}
		});
		top_linearLayout.addView(topView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		top_linearLayout.setVisibility(View.VISIBLE);
		// Hidden at first; refreshCommentUiList decides when it is shown.
		topView.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	private void initBottomButton() {
		buttom_linearLayout = new LinearLayout(activity);
		buttom_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		View view = View.inflate(activity, R.layout.mylist_more_layout, null);
		bottomTextView = (TextView) view.findViewById(R.id.mylist_more_layout_tv_message);
		bottomTextView.setText("获取更多数据");
		bottomProgressBar = (ProgressBar) view.findViewById(R.id.mylist_more_layout_pb);
		bottomProgressBar.setVisibility(View.INVISIBLE);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.mylist_more_layout_linearlayout);
		linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					isToDownSearch = true;
					if (bottomProgressBar.getVisibility() == View.INVISIBLE) {
						bottomTextView.setText("获取数据中...");
						bottomProgressBar.setVisibility(View.VISIBLE);
						// The next page starts just after the last loaded item; for example,
						// cacheEndIndex_Comment 49 requests from 50.
						currentIndex_Comment = cacheEndIndex_Comment + 1;
						getCommentData(currentIndex_Comment, false);
						isGetDownData_Comment = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		buttom_linearLayout.addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		buttom_linearLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * With a cache, checks slots dataStartIndex up to min(dataStartIndex + myListLimit,
	 * totalSize_Comment) - 1, and the first null slot triggers a request for the whole page from
	 * dataStartIndex. If every slot is filled, it refreshes from the cache alone. For example,
	 * total 120 and start 100 checks slots 100 to 119.
	 */
	private void getCommentData(int dataStartIndex, boolean isShowPd) {
		try {
			if (commentCacheList != null) {
				int endIndex;
				if (dataStartIndex + myListLimit >= totalSize_Comment) {
					endIndex = totalSize_Comment;
				} else {
					endIndex = (dataStartIndex + myListLimit);
				}
				for (int i = dataStartIndex; i < endIndex; i++) {
					BookCommentChildInfo commentChildInfo = commentCacheList.get(i);
					if (commentChildInfo == null) {
						getBookChiledCommentData(dataStartIndex, isShowPd);
						return;
					}
				}
				refreshCommentUiList();
			} else {
				if (isFromSpecal) {
					if (isPressedReplayBtn) {// 已传入数据时，只在点击回复按钮后重新请求
						getBookChiledCommentData(dataStartIndex, isShowPd);
					}
				} else {
					getBookChiledCommentData(dataStartIndex, isShowPd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取书籍的子评论
	private void getBookChiledCommentData(int dataStartIndex,boolean isShowPd) {
		// Asks for myListLimit items from dataStartIndex. The result is written at
		// currentIndex_Comment, so each caller passes currentIndex_Comment as dataStartIndex.
		new RequestService().executeGetBookChiledCommentData(
				activity,isShowPd, 
				bookId, 
				commentId, 
				dataStartIndex, 
				myListLimit,
				new CallBackInterface() {
					@Override
					public Object callBack(Object ob) {
						// A null result reaches handleGetBookChildComment, which shows the failure
						// toast.
						handleGetBookChildComment((BookCommentChildList) ob);
						return null;
					}
				});
	}

	public void handleGetBookChildComment(BookCommentChildList commentList) {
		try {
			if (commentList != null) {
				List<BookCommentChildInfo> comment_temp = commentList.getBookCommentChildInfoList();
				// An empty page leaves the cache untouched and only switches between the no-data
				// image and the list, depending on whether anything is already shown.
				if (comment_temp.size() <= 0) {
					if (commentUiList == null || commentUiList.size() == 0) {
						noDataImage_linearLayout.setVisibility(View.VISIBLE);
						listview_linearLayout.setVisibility(View.GONE);
						childcommentReplayTv.setVisibility(View.GONE);
					}else {
						noDataImage_linearLayout.setVisibility(View.GONE);
						listview_linearLayout.setVisibility(View.VISIBLE);
						childcommentReplayTv.setVisibility(View.VISIBLE);
					}
				} else {
					noDataImage_linearLayout.setVisibility(View.GONE);
					listview_linearLayout.setVisibility(View.VISIBLE);
					childcommentReplayTv.setVisibility(View.VISIBLE);
					// The first non-empty page sizes the cache from the reported total; for
					// example, a total of 120 yields 120 null slots.
					if (commentCacheList == null) {// 假如列表什么数据都没有的话
						totalSize_Comment = Integer.valueOf(commentList.getChildCommentTotal());
						commentCacheList = new ArrayList<BookCommentChildInfo>(totalSize_Comment);
						for (int i = 0; i < totalSize_Comment; i++) {
							// The placeholders let the scans tell loaded slots from unloaded ones
							// by index.
							commentCacheList.add(i, null);// 初始化totalSize_Comment个null对象
						}
					}

					if (comment_temp != null && comment_temp.size() > 0) {
						for (int i = 0; i < comment_temp.size(); i++) {
							BookCommentChildInfo commentChildInfo = comment_temp.get(i);
							// An index that reaches the cache size appends to the cache and
							// raises totalSize_Comment to match.
							if (currentIndex_Comment + i < commentCacheList.size()) {
								// For example, with currentIndex_Comment 50 and a 50-item page,
								// slots 50 to 99 are filled.
								commentCacheList.set(currentIndex_Comment + i,commentChildInfo);
							} else {
								commentCacheList.add(commentChildInfo);
								totalSize_Comment = commentCacheList.size();
							}
						}
					}
					refreshCommentUiList();
				}
			} else {
				Tools.showToast("评论获取失败！", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Whatever the outcome, both buttons return to idle, and hiding the progress bars
			// re-enables the tap and scroll triggers that check for INVISIBLE.
			topTextView.setText("获取更多数据");
			topProgressBar.setVisibility(View.INVISIBLE);
			bottomTextView.setText("获取更多数据");
			bottomProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	// 真正更新列表
	private void refreshCommentUiList() {
		// Without a cache, only the header visibility and refreshList run, which shows the no-data
		// state.
		if (commentCacheList != null) {
			int i;
			// Walks back while the previous slot is loaded. At index 0, get(-1) throws, so the
			// start stops at 0; for example, with slots 0 to 49 loaded and current 20, the start
			// becomes 0.
			for (i = currentIndex_Comment; i >= 0;) {
				try {
					if (commentCacheList.get(i - 1) != null) {
						cacheStartIndex_Comment = i - 1;
						i--;
					} else {
						cacheStartIndex_Comment = i;
						break;
					}
				} catch (IndexOutOfBoundsException e) {
					cacheStartIndex_Comment = i;
					break;
				}
			}
			// Walks forward while the slot is loaded; for example, with slots 0 to 49 loaded out
			// of 120, the end becomes 49, and with a total of 50 the loop ends with 49.
			for (i = currentIndex_Comment; i < totalSize_Comment;) {
				try {
					if (commentCacheList.get(i) != null) {
						cacheEndIndex_Comment = i;
						i++;
					} else {
						cacheEndIndex_Comment = i - 1;
						break;
					}
				} catch (IndexOutOfBoundsException e) {
					cacheEndIndex_Comment = i - 1;
					break;
				}
			}
			// The footer is removed once the run reaches the last item, so no further downward
			// load is offered.
			if (cacheEndIndex_Comment >= totalSize_Comment - 1) {
				itemlist.removeFooterView(buttom_linearLayout);
			} else {
				if (itemlist.getFooterViewsCount() == 0) {
					itemlist.addFooterView(buttom_linearLayout);
				}
			}
			commentUiList = null;
			commentUiList = new ArrayList<BookCommentChildInfo>();
			for (i = cacheStartIndex_Comment; i <= cacheEndIndex_Comment; i++) {
				BookCommentChildInfo object = commentCacheList.get(i);
				if (object != null) {
					commentUiList.add(object);
				}
			}
		}
		// The header shows only when unloaded items lie both before and after the run. For
		// example, start 50 and end 99 of 200 shows it, while start 50 and end 199 hides it.
		if (cacheStartIndex_Comment > 0
				&& cacheEndIndex_Comment < totalSize_Comment - 1) {
			topView.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.GONE);
		}
		// Converts the cache index to a list position, adding 1 for the header row; for example,
		// current 71 and start 71 gives 1.
		refreshList(currentIndex_Comment - cacheStartIndex_Comment + 1, 0);
	}

	/**
	 * After an upward load, adding myListLimit - 1 keeps the previously first item in place. For
	 * example, position 1 becomes 50, which is item 71 + 49 = 120. After a downward load, it moves
	 * back by the visible count minus 2.
	 */
	private void refreshList(int position, int top) {
		if (isGetUpData_Comment) {
			isGetUpData_Comment = false;
			position = position + myListLimit - 1;
		} else if (isGetDownData_Comment) {
			isGetDownData_Comment = false;
			position = position - visibleItemCount_Comment + 2;
		}
		if (commentUiList != null && commentUiList.size() != 0) {
			noDataImage_linearLayout.setVisibility(View.GONE);
			listview_linearLayout.setVisibility(View.VISIBLE);
			childcommentReplayTv.setVisibility(View.VISIBLE);
			// A downward load keeps the current adapter, or creates one if none exists, and does
			// not reposition the list. Any other refresh installs a new adapter and jumps to the
			// computed position.
			if (isToDownSearch) {
				isToDownSearch = false;
				if (bookchildcommentAdapter == null) {
					bookchildcommentAdapter = new BookChildCommentAdapter(	commentUiList, themeNum);
					itemlist.setAdapter(bookchildcommentAdapter);
					itemlist.setOnScrollListener(this);
				} else {
					bookchildcommentAdapter.setList(commentUiList);
				}
			} else {
				bookchildcommentAdapter = new BookChildCommentAdapter(commentUiList, themeNum);
				itemlist.setAdapter(bookchildcommentAdapter);
				itemlist.setSelectionFromTop(position, top);
			}
		} else {
			// Empty state: the header and footer are withdrawn and an empty adapter replaces any
			// old rows.
			noDataImage_linearLayout.setVisibility(View.VISIBLE);
			listview_linearLayout.setVisibility(View.GONE);
			childcommentReplayTv.setVisibility(View.GONE);
			noDataImage_linearLayout.setFocusable(true);
			noDataImage_linearLayout.requestFocus();
			if (topView.getVisibility() == View.VISIBLE) {
				topView.setVisibility(View.GONE);
			}
			if (itemlist.getFooterViewsCount() != 0) {
				itemlist.removeFooterView(buttom_linearLayout);
			}
			itemlist.setAdapter(new BookChildCommentAdapter(new ArrayList<BookCommentChildInfo>(), themeNum));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		visibleItemCount_Comment = visibleItemCount;
		if ((firstVisibleItem + visibleItemCount == totalItemCount)	&& (totalItemCount > 0)) {
			myScrollState = MYSCROLLSTATEBOTTOMREFRESH;
		} else if (firstVisibleItem == 0 && totalItemCount > 0) {
			myScrollState = MYSCROLLSTATETOPREFRESH;
		} else {
			myScrollState = MYSCROLLSTATENORMAL;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads start only when scrolling comes to rest, and myScrollState is reset afterwards
		// either way.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (MYSCROLLSTATETOPREFRESH == myScrollState) {
				// An upward load is offered only while the header is visible, which applies the
				// same rule as refreshCommentUiList.
				if (topView.getVisibility() == View.VISIBLE) {
					isToDownSearch = false;
					if (topProgressBar.getVisibility() == View.INVISIBLE) {
						if (cacheStartIndex_Comment > 0) {
							topTextView.setText("获取数据中...");
							topProgressBar.setVisibility(View.VISIBLE);
							isGetUpData_Comment = true;
							currentIndex_Comment = cacheStartIndex_Comment
									- myListLimit > 0 ? cacheStartIndex_Comment
									- myListLimit + 1 : 0;
							getCommentData(currentIndex_Comment, false);
						} else {
							Tools.showToast("没有数据了", false);
						}
					}
				}
			} else if (MYSCROLLSTATEBOTTOMREFRESH == myScrollState) {
				try {
					// A footer exists only while later items remain unloaded.
					if (itemlist.getFooterViewsCount() != 0) {
						isToDownSearch = true;
						if (bottomProgressBar.getVisibility() == View.INVISIBLE) {
							bottomTextView.setText("获取数据中...");
							bottomProgressBar.setVisibility(View.VISIBLE);
							currentIndex_Comment = cacheEndIndex_Comment + 1;
							getCommentData(currentIndex_Comment, false);
							isGetDownData_Comment = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			myScrollState = MYSCROLLSTATENORMAL;
		}
	}

	/**
	 * Clearing the reference makes a repeated call do nothing.
	 */
	private void menuExit() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Returns false so touches fall through to the views' normal handling.
	 */
	private OnTouchListener viewOnToucheListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
}
