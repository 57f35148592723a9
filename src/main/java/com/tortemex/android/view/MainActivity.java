/*
 * Hosts the two main pages, the bookshelf and the bookstore, inside one root layout and switches
 * between them. It also opens a separate browser activity for URLs passed in through an extra or
 * through the open-browser action. The static exitBookShelfTime records when the shelf was left:
 * switchView, onNewIntent, onStop and onResume use it to decide whether the shelf's update tip is
 * restarted after a five-minute gap. A browser launch requested while the shelf is showing is
 * deferred. The store is selected first, and the end-animation callback starts the stored intent.
 */
package com.tortemex.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.manager.UpdateManager;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsPreferences;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.UserInfo;
import com.tortemex.android.view.bookshelf.BookShelfView;
import com.tortemex.android.view.bookshelf.manager.BookShelfManager;
import com.tortemex.android.view.bookstore.BookStoreView;
import com.tortemex.android.view.browser.MainBrowserActivity;
import com.tortemex.android.view.browser.customControls.TDWebView;
import com.tortemex.android.view.customControls.TDMainRootLayout;
import com.tortemex.android.view.dialog.CustomDialog;

public class MainActivity extends BaseActivity {
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * other code can reach the live activity statically.
	 */
	public static MainActivity tdMainInstance;
	private TDMainRootLayout mainRootLayout = null;
	private BookStoreView bookStoreView = null; //书城页面
	private BookShelfView bookShelfView = null; //书架页面
	
	public static final int BOOKSHELF_INDEX = 0;  //书架页面index
	public static final int BOOKSTORE_INDEX =  1; //书城页面index
	/**
	 * switchView reads this but never changes it; it only changes through setCurrentViewIndex.
	 */
	private int currentViewIndex = BOOKSHELF_INDEX;
	
	public static final String BOOK_WAP_URL_KEY = "book_wap_url_key"; //外部传递过来的书城url的key
	public static final String ACTION_OPEN_BROWSER = "com.tortemex.android.OPEN_BROWSER";
	
	/**
	 * Zero means no leave time is recorded. Being static, the value is shared by every instance of
	 * this activity.
	 */
	private static long exitBookShelfTime = 0l; //书架最后显示时间点
	/**
	 * 5 * 60 * 1000 = 300,000 ms, the gap after which returning to the shelf restarts its update
	 * tip.
	 */
	private long bookShelfUpdateTipTime = 5 * 60 * 1000; //显示从书架切换到书城后，书架显示需要重新更新时间点
	private boolean isFirstIn = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tdMainInstance = this;
		//判断是否是从外部打开的页面
		getScheme(getIntent());
		setUpView();
		showRegisterWelcomeDialog();
		// Must follow setUpView, because the one-argument openSecondBrower reads the shelf state
		// and may call switchView, which uses bookShelfView and mainRootLayout.
		actionHandle(getIntent());
		new UpdateManager().autoUpdateSoftware(this);
	}
	
	/**
	 * 获取系统交互数据
	 * @param i
	 */
	private void getScheme(Intent i) {

		String url = i.getStringExtra(BOOK_WAP_URL_KEY);
		
		if(!TextUtils.isEmpty(url)){
			// The app version name is appended as a "v" parameter, and an empty close-button text
			// is passed, so the browser starts at once without switching pages.
			openSecondBrower(url + "&v=" + Tools.getVersionName(), "");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		actionHandle(intent);
		// When exitBookShelfTime is 0, diff equals the whole current epoch time, so the tip always
		// restarts in that case.
		if(currentViewIndex == BOOKSHELF_INDEX){
			// 时间处理
			long enterTime = System.currentTimeMillis();
			long diff = enterTime - exitBookShelfTime;
			if( diff > bookShelfUpdateTipTime ){
				exitBookShelfTime = 0l;
				bookShelfView.startUpdateTip();
			}
		}
	}
	
	/**
	 * 初始化页面
	 */
	private void setUpView(){
		//mainRootLayout主
		mainRootLayout = new TDMainRootLayout(this);
		
		//加载书架与书城
		bookShelfView = new BookShelfView(this);
		bookStoreView = new BookStoreView(this);
		
		View view = bookStoreView.getBookStoreView();
		// The store view is added before the shelf view and is the one given focus.
		mainRootLayout.addView(view);				//设置书城页面
		view.requestFocus();
		mainRootLayout.addView(bookShelfView.getBookShelfView());	//设置书架页面
		mainRootLayout.setStartAnimationBackInterface(new CallBackInterface() {
			@Override
			public Object callBack(Object ob) {
				//动画执行时调用
				return null;
			}
		});
		
		setContentView(mainRootLayout);
		
		setListener();
	}
	
	/**
	 * 显示注册窗口
	 */
	private void showRegisterWelcomeDialog(){
		// The flag defaults to false and is cleared straight away, so the welcome dialog appears
		// once each time the flag has been set.
		if(ToolsPreferences.getPreferences("isShowRegisterInfo", false)){
			ToolsPreferences.setPreferences("isShowRegisterInfo", false);
			/******注册界面*******/
			View view = View.inflate(this, R.layout.user_welcome_dialog_layout, null);
			final CustomDialog dialog = new CustomDialog(this);
			dialog.setView(view);
			dialog.show();
			
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The width is fixed at 300 dp converted to pixels, and the height wraps the content.
			lp.width = Tools.dipToPixel(300);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			
			UserInfo userInfo = IfengApplication.globalContext.getUserManager().getUserInfo();
			String username = userInfo.getUsername();
			final String password = userInfo.getPassword();
			
			TextView usernameTv = (TextView) view.findViewById(R.id.user_welcome_dialog_layout_username_tv);
			usernameTv.setText("账号：" + username);
			
			TextView passwordTv = (TextView) view.findViewById(R.id.user_welcome_dialog_layout_password_tv);
			passwordTv.setText("密码：" + password);
			
			Button changePasswordBtn = (Button) view.findViewById(R.id.user_welcome_dialog_layout_change_password_btn);
			changePasswordBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
					Bundle extras = new Bundle();
					// The shown password is handed to ChangePasswordActivity under the key
					// "password".
					extras.putString("password", password);
					intent.putExtras(extras);
					startActivityByIntent(intent, false, 2);
				}
			});
			
			Button startReadBtn = (Button) view.findViewById(R.id.user_welcome_dialog_layout_start_read_btn);
			startReadBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			
		}//if
		
	}//method
	
	
	private CallBackInterface endAnimationBackInterface;
	private void setListener(){
		//动作完成时调用
		endAnimationBackInterface = new CallBackInterface() {
			
			@Override
			public Object callBack(Object ob) {
				//如果跳转到书城，刷新页面
				if( isSelectedBookStore() ){ 
					bookStoreView.getCurrentFragment().invalidateTDWebView();
					
					if(isOpenSecondBrower && intent != null){
						startActivity(intent);
						//如果是从书架跳转过来的局部刷新进行阻塞处理
						isOpenSecondBrower = false;
						intent = null;
					}
				}
				return null;
			}
		};
		mainRootLayout.setEndAnimationBackInterface(endAnimationBackInterface);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//记录书架时间点
		bookShelfRetiming();
		
	}
	
	//书架最后显示时间点
	private void bookShelfRetiming(){
		//判断，如果最后显示时间点为0，并且当前显示书架时，需要记录时间点
		if(exitBookShelfTime == 0 && 
			currentViewIndex == BOOKSHELF_INDEX){
			// An existing leave time is never overwritten here, and nothing is recorded while the
			// store is showing.
			exitBookShelfTime = System.currentTimeMillis();
		}
		// The shared update-warning data is emptied on every stop.
		IfengApplication.getUpdateWarnInfo().clear();
	}
	
	
	public BookShelfView getBookShelfView() {
		return bookShelfView;
	}
	
	public void refreshBookshelf(){
		// The data is reloaded before the view is redrawn, so the redraw shows the fresh data.
		bookShelfView.getBookShelfManager().refreshData();
		bookShelfView.refreshBookShelfView();
	}
	
	public BookShelfManager getBookShelfManager(){
		return bookShelfView.getBookShelfManager();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//第一次进入需要判断位置
		if(isFirstIn){
			isFirstIn = false;
			
			{
				//清空,显示出新
				exitBookShelfTime = 0l;
				bookShelfView.startUpdateTip();
			}
		}
	}
	
	//视图切换
	public void switchView(){
		
		if( currentViewIndex == BOOKSHELF_INDEX ){
			//切换到书城
			
			// 时间处理，如果已经出现红点或时间点为0，则记录时间
			if(	bookShelfView.isShowUpdateTip() || 
				exitBookShelfTime == 0l){
				exitBookShelfTime = System.currentTimeMillis();
			}
			mainRootLayout.selectBookStore();
			
		}else if( currentViewIndex == BOOKSTORE_INDEX ){
			//切换到书架
			
			// 时间处理
			long enterTime = System.currentTimeMillis();
			// Example: left at 1,000,000 ms and returned at 1,400,000 gives diff 400,000, which is
			// over 300,000, so the tip restarts and the time is reset to 0.
			long diff = enterTime - exitBookShelfTime;
			if( diff > bookShelfUpdateTipTime ){
				//清空,显示出新
				exitBookShelfTime = 0l;
				bookShelfView.startUpdateTip();
			}
			
			mainRootLayout.selectBookShelf();
		}
	}

	//打开第二个浏览器
	private boolean isOpenSecondBrower = false;
	private Intent intent;
	public void openSecondBrower(String url) {
		try {
			intent = new Intent();
			Bundle info = new Bundle();
			info.putString(MainBrowserActivity.browserActivityUrlKey, url);
			intent.putExtra(MainBrowserActivity.class.getName(), info);
			intent.setClass(this, MainBrowserActivity.class);
			
			// From the shelf, the launch waits until the switch to the store finishes, and any
			// shelf edit mode is left. From the store, the browser starts immediately and the
			// field is cleared.
			if(isSelectedBookShelf()){
				//跳转到书城
				isOpenSecondBrower = true;
				switchView();
				
				//编辑模式需要退出
				if(bookShelfView.getBookShelfManager().isEditState()){
					bookShelfView.getBookShelfManager().exitEditState();
				}
				
			}else{
				startActivity(intent);
				intent = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//存在关闭可以显示按钮
	public void openSecondBrower(String url, String closeButtonString) {
		try {
			intent = new Intent();
			Bundle info = new Bundle();
			info.putString(MainBrowserActivity.browserActivityUrlKey, url);
			// Unlike the one-argument form, this form always starts the browser directly and does
			// not touch the pending flag.
			info.putString(MainBrowserActivity.closeButtonString, closeButtonString);
			intent.putExtra(MainBrowserActivity.class.getName(), info);
			intent.setClass(this, MainBrowserActivity.class);
			
			startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//边界，书架与书城
	public boolean isSelectedBookStore() {
		return currentViewIndex == BOOKSTORE_INDEX;
	}
	
	public boolean isSelectedBookShelf() {
		return currentViewIndex == BOOKSHELF_INDEX;
	}
	
	
	public int getCurrentViewIndex(){
		return currentViewIndex;
	}
	
	public void setCurrentViewIndex(int currentViewIndex){
		this.currentViewIndex = currentViewIndex;
	}
	

	
	private boolean actionHandle(Intent intent){
		boolean isActionHandle = false;
		// Callers here ignore the returned flag. The intent's data string is used as the URL.
		if( ACTION_OPEN_BROWSER.equals(intent.getAction()) ){
			isActionHandle = true;
			openSecondBrower(intent.getDataString());
		}
		
		return isActionHandle;
	}
	

	@Override
	public void onBackPressed() {
		//书城事件
		if( bookStoreView != null && 
			isSelectedBookStore() ){
			// The store handles back first. Only when it reports that it did not consume the key
			// does the view switch to the shelf.
			if( !bookStoreView.onKeyBackPressed() ){
				switchView();
			}
			
		//书架事件
		}else{
			BookShelfManager bookShelfManager = getBookShelfManager();
			// On the shelf, back first leaves edit mode. Only outside edit mode does it go to the
			// press-again-to-exit handling.
			if( bookShelfManager.isEditState() ){
				bookShelfManager.setEditState(false);
			}else{
				pressAgainToExit();
			}
		}
	}
	
	public BookStoreView getBookStoreView(){
		return bookStoreView;
	}
	
	public void menuFlushPage(){
		//同步修改cookie
		TDWebView.syncCookie();
		bookStoreView.flushAllFragment();
	}
	
	/**
	 * 拦截touch事件
	 */
	public void ignoreTouchCancel(boolean isTouch) {
		mainRootLayout.ignoreTouchCancel(isTouch);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing only its own reference keeps a newer instance's reference intact when an older
		// one is destroyed.
		if (tdMainInstance == this) {
			tdMainInstance = null;
		}
	}
}
