/*
 * Base screen for the app's activities. It hides the title bar, adds each screen to the
 * application-wide activity map on creation and removes it on destroy, and reports resume and
 * pause to MobclickAgent. It also offers start and back helpers that can finish the current screen
 * and then apply one of two slide transitions, plus a double-press exit check.
 */
package com.tortemex.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.util.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity
 */
public class BaseActivity extends Activity {
	
	/**
	 * These are instance constants, but they are final with constant initializers, so they can
	 * serve as switch case labels. Any value other than 1 or 2 keeps the system's default
	 * transition.
	 */
	public final int ANIM_NONE = 0;// 无动画
	
	public final int ANIM_LEFT_TO_RIGHT = 1;// 从左往右
	
	public final int ANIM_RIGHT_TO_LEFT = 2;// 从右往左
	
	private final int onBackDelayTime = 2000;// 两次返回时间间隔
	
	private long onBackPressedTime;// 返回按下时间
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below must run before any setContentView call. Subclasses call
		// setContentView only after this method returns, so the order holds.
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//添加到Activity集合
		IfengApplication.globalContext.addActivityToMap(this);
	}
	
	/**
	 * 开始一个页面
	 * 
	 * @param intent 意图
	 * @param isFinishActivity 是否销毁当前页面
	 * @param animStyle 动画样式 
	 */
	public void startActivity(Intent intent, boolean isFinishActivity,
			int animStyle) {
		startActivityByIntent(intent, isFinishActivity, animStyle);
	}
	
	/**
	 * 开始一个页面
	 * 
	 * @param targetClass 目标处理类
	 * @param isFinishActivity 是否销毁当前页面
	 * @param animStyle 动画样式 
	 */
	public void startActivity(Class<?> targetClass, boolean isFinishActivity,
			int animStyle) {
		Intent intent = new Intent();
		intent.setClass(this, targetClass);
		startActivityByIntent(intent, isFinishActivity, animStyle);
	}
	
	/**
	 * 开始一个Acitivy
	 * 
	 * @param intent 意图
	 * @param isFinishActivity 是否销毁当前页面
	 * @param animStyle 动画样式 
	 */
	public void startActivityByIntent(Intent intent, boolean isFinishActivity,
			int animStyle) {
		startActivity(intent);
		if (isFinishActivity) {
			finish();
		}
		// overridePendingTransition only affects the transition if it comes right after
		// startActivity or finish, so the switch follows both.
		switch (animStyle) {
		case ANIM_LEFT_TO_RIGHT:
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;

		case ANIM_RIGHT_TO_LEFT:
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		}
	}
	
	/**
	 * 再按一次，退出程序
	 */
	public void pressAgainToExit() {
		long currentTime = System.currentTimeMillis();
		// onBackPressedTime starts at 0, so the first press always shows the toast. Example: a
		// press at 10000 ms shows the toast; a press at 11500 ms (1500 < 2000) exits; a press at
		// 12500 ms would instead show the toast again and reset the time.
		if(currentTime - onBackPressedTime >= onBackDelayTime) {
			Tools.showToast("再按一次，将退出凤凰书城！", false);
			onBackPressedTime = currentTime;
		} else {
			IfengApplication.globalContext.exit();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * 回退
	 * 
	 * @param isFinish 是否销毁当前页面
	 * @param animStyle 动画样式
	 */
	public void onBackPressed(boolean isFinish, int animStyle) {
		// Does not call the system back handling. With isFinish false the screen stays open and
		// only the transition is set.
		if (isFinish) {
			finish();
		}
		switch (animStyle) {
		case ANIM_LEFT_TO_RIGHT:
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case ANIM_RIGHT_TO_LEFT:
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		}
	}
	
	/**
	 * Unlike the two-argument form, this runs the normal system back handling first and then sets
	 * the slide.
	 */
	public void onBackPressed(int animStyle) {
		super.onBackPressed();
		switch(animStyle) {
		case ANIM_LEFT_TO_RIGHT:
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case ANIM_RIGHT_TO_LEFT:
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		IfengApplication.globalContext.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
