/*
 * Builds and runs the bookshelf screen. It inflates a layout, wires the top-bar buttons, and shows
 * either a grid of books or an empty-state panel, depending on whether the BookShelfManager
 * reports any books. The manager is created with this view as its owner, keeps the book list,
 * selection and edit state, and is set as the grid's click and long-click listener. One
 * refreshCallback is handed to both the grid adapter and the whole-book download manager, so
 * either can trigger refreshBookShelfView, which posts its work to the UI thread. startUpdateTip
 * asks the server for updated books and redraws the grid when it answers.
 */
package com.tortemex.android.view.bookshelf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.manager.WholeBookDownloadManager;
import com.tortemex.android.common.util.ImageLoader;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsPreferences;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.MenuActivity;
import com.tortemex.android.view.bookshelf.adapter.GridViewAdapter;
import com.tortemex.android.view.bookshelf.manager.BookShelfManager;

/**
 * 书架页面
 * 
 */
public class BookShelfView {
	
	private View bookShelfView = null; // 书架页面
	private GridView gridView = null; // gridView
	private LinearLayout noDataLayout = null; // 无数据页面
	private TextView bookShelfSelectAll = null;  // 全选按钮
	private TextView bookShelfTopRight; // 右上角按钮
	private GridViewAdapter gridViewAdapter = null;  //适配器
	private BookShelfManager bookShelfManager = null;  // 业务管理类
	private TextView bookshelfComplete = null;
	private ImageView bookShelfTopBookManager = null;
	private ImageView bookManagerImageView = null;
	
	
	private MainActivity mainActivity; // 主Activity
	private ImageLoader imageLoader = null;  // 图片加载
	private boolean isShowUpdateTip = false;// 更新提示是否展示
	/**
	 * Shared by the adapter and the download manager. It ignores its argument and rebuilds the
	 * shelf, and it logs any exception instead of throwing it back into the caller's thread.
	 */
	private CallBackInterface refreshCallback = new CallBackInterface(){

		@Override
		public Object callBack(Object ob) {
			try {
				refreshBookShelfView();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
	};
	
	public BookShelfView(MainActivity activity) {
		this.mainActivity = activity;
		// The manager must exist before setUpBookShelfView runs, because the refresh at the end of
		// setup asks the manager for books.
		bookShelfManager = new BookShelfManager(this);
		setUpBookShelfView();
	}
	/**
	 * 初始化页面
	 */
	private void setUpBookShelfView(){
		// The layout is inflated with no parent, so callers must attach the root returned by
		// getBookShelfView themselves.
		bookShelfView = View.inflate(mainActivity, R.layout.bookshelf_main_layout,null);
		noDataLayout = (LinearLayout)bookShelfView.findViewById(R.id.bookshelf_no_data_layout_ll);
		bookShelfTopBookManager = (ImageView)bookShelfView.findViewById(R.id.bookshelf_top_book_manager);
		bookShelfSelectAll = (TextView)bookShelfView.findViewById(R.id.bookshelf_top_select_all);
		bookShelfTopRight = (TextView)bookShelfView.findViewById(R.id.bookshelf_activity_main_layout_bookstore);
		bookshelfComplete=(TextView)bookShelfView
				.findViewById(R.id.bookshelf_activity_main_layout_complete);
		bookShelfTopRight=(TextView)bookShelfView
				.findViewById(R.id.bookshelf_activity_main_layout_bookstore);		
		bookManagerImageView=(ImageView)bookShelfView
				.findViewById(R.id.bookshelf_top_book_manager);
		
		bookShelfSelectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's own text holds the toggle state. When it reads "取消", a click clears
				// the selection and sets the text back to "全选". Otherwise the click selects every
				// book and sets the text to "取消".
				if (bookShelfSelectAll.getText().toString().equals("取消")) {
					bookShelfSelectAll.setText("全选");
					bookShelfManager.clearDefaultFolderIdSelected(true);
				}else{
					bookShelfSelectAll.setText("取消");
					bookShelfManager.seletAll();
					
				}
				// Runs after either branch, so the bottom menu buttons match the new selection.
				bookShelfManager.getShelfDialogManager().updatebottomMenuBtn(mainActivity);
			}
		});
		bookshelfComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bookShelfManager.exitEditState();
			}
		});
		bookShelfTopRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainActivity.switchView();
			}
		});
		bookManagerImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainActivity.startActivity(MenuActivity.class, false, 1);
			}
		});
		refreshBookShelfView();
	}
	
	/**
	 * 刷新首页
	 */
	public void refreshBookShelfView(){
		// Posted to the UI thread because this method is also reached through refreshCallback from
		// the adapter and the download manager, and view changes must run on the main thread.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bookShelfManager.isBookShelfHaveBook()) {
					// 书架存在数据
					noDataLayout.setVisibility(View.INVISIBLE);
					if (imageLoader == null) {
						imageLoader = new ImageLoader();
					}
					// Covers are decoded at 90x124 dp. The adapter sizes its progress shadow from
					// the same 124 dp height.
					imageLoader.setImgWidth(Tools.dipToPixel(90));
					imageLoader.setImgHeight(Tools.dipToPixel(124));
					
					// The grid is looked up lazily. The empty branch sets it to null, so the next
					// non-empty refresh looks it up again.
					if (gridView == null) {
						gridView = (GridView) bookShelfView.findViewById(R.id.bookshelf_activity_main_layout_gridView);
					}
					gridView.setVisibility(View.VISIBLE);
					gridView.setOnItemLongClickListener(bookShelfManager);
					gridView.setOnItemClickListener(bookShelfManager);
					if (gridViewAdapter == null) {
						gridViewAdapter = new GridViewAdapter();
					}
					// The adapter object is reused, but it is rebound to the manager's current
					// list on every refresh before notifyDataSetChanged.
					gridViewAdapter.setUpAdapter(mainActivity, bookShelfManager.getBookInfoList(), bookShelfManager,imageLoader);
					gridViewAdapter.setUpdate(refreshCallback);
					gridView.setAdapter(gridViewAdapter);
					
					gridViewAdapter.notifyDataSetChanged();
				} else {
					// 书架暂无图书
					gridViewAdapter = null;
					// After the adapter and grid are dropped here, refreshShelfData does nothing
					// until a later refresh finds books again.
					if (gridView != null) {
						gridView.setVisibility(View.INVISIBLE);
						gridView = null;
					}
					showNoDataLayout();
				}
				// Registered again on every refresh, in both branches, so the download manager
				// always reports back through this view's callback.
				WholeBookDownloadManager.getInstance()
						.setCallBack(refreshCallback);
			}
		});
	}
	
	/**
	 * 刷新首页数据
	 */
	public void refreshShelfData(){
		// This only redraws the existing cells. It does not check whether the shelf has become
		// empty; refreshBookShelfView handles that.
		if (gridViewAdapter!=null) {
			gridViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 如果书架没有图书，显示书架无数据页面
	 */
	private void showNoDataLayout(){
		noDataLayout.setVisibility(View.VISIBLE);
		Button toBookStoreBtn = (Button)bookShelfView.findViewById(R.id.bookshelf_no_data_layout_go_bookstore_btn);
		// The listener is set each time the empty panel is shown. Like the top-right button, it
		// calls switchView.
		toBookStoreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainActivity.switchView();
			}
		});
	}
	
	
	/**
	 * 获得书架管理类
	 */
	public BookShelfManager getBookShelfManager() {
		return bookShelfManager;
	}
	
	/**
	 * 关闭编辑
	 */
	public void hideTopEditView() {
		// Leaves edit mode: the normal top-bar controls come back and the select-all and complete
		// controls are hidden. showTopEditView does the reverse.
		bookShelfTopBookManager.setVisibility(View.VISIBLE);
		bookShelfSelectAll.setVisibility(View.GONE);
		bookShelfTopRight.setVisibility(View.VISIBLE);	
		bookshelfComplete.setVisibility(View.GONE);
	}
	
	/**
	 * 开编辑
	 */
	public void showTopEditView() {
		bookShelfTopBookManager.setVisibility(View.GONE);
		bookShelfSelectAll.setVisibility(View.VISIBLE);
		// Entering edit mode resets the label, so the first tap on the toggle selects everything.
		bookShelfSelectAll.setText("全选");
		bookShelfTopRight.setVisibility(View.GONE);	
		bookshelfComplete.setVisibility(View.VISIBLE);
	}
	
	public void updateSelectAllState(String text) {
		bookShelfSelectAll.setText(text);
	}

	public void startUpdateTip() {
		// Cleared first, so the flag is true only if this check's callback fires.
		isShowUpdateTip = false;
		boolean isRegister = ToolsPreferences.getPreferences(
				"isRegister", false);
		// The check runs only when the stored "isRegister" preference is true. It defaults to
		// false.
		if (isRegister) {
			RequestService requestService = new RequestService();
			requestService.executeCheckUpdate(mainActivity,
					new CallBackInterface() {

						@Override
						public Object callBack(Object updateCount) {
							isShowUpdateTip = true;
							refreshShelfData();
							// The reply value is cast to Integer and shown in the toast as the
							// number of updated books.
							Tools.showToast("有" + (Integer) updateCount + "本书更新啦，快看看吧！", false);
							return null;
						}
					});
		}
	}

	public boolean isShowUpdateTip() {
		return isShowUpdateTip;
	}

	public void setIsShowUpdateTip(boolean isShowUpdateTip) {
		this.isShowUpdateTip = isShowUpdateTip;
	}
	
	public View getBookShelfView(){
		return bookShelfView;
	}
}
