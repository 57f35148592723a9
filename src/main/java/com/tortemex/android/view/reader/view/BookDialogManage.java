/*
 * Builds and controls the reading screen's overlay UI: a bottom bar and a top bar, a sliding
 * second-level panel for brightness, font and progress, a full-screen settings dialog, a
 * colour-picker popup, several tip dialogs, and an end-of-chapter dialog that shows an HTML block.
 * Every popup or dialog is held in a field. Its show method builds it and its close method
 * dismisses it and sets the field back to null, so the next show builds it again. Each handler
 * first checks the activity's saveSettingFlag and openbookFlag and does nothing while either is
 * set. Setting changes are written to the activity's SettingInfo and then saved and redrawn
 * through BookActivity and ToolsPreferences. The second-level panel is driven by dialogType,
 * isOpenMenuDialog and isSecondaryMenuShowing: closing the panel plays a slide-down animation, and
 * when it ends a different panel can be opened.
 */
package com.tortemex.android.view.reader.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.util.BookTheme;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsDataBase;
import com.tortemex.android.common.util.ToolsLogic;
import com.tortemex.android.common.util.ToolsPreferences;
import com.tortemex.android.model.BookEndInfo;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.browser.PopBrowser;
import com.tortemex.android.view.browser.SpecialLabelHandle;
import com.tortemex.android.view.dialog.CustomTextViewDialog;
import com.tortemex.android.view.reader.BookActivity;

import java.text.DecimalFormat;

/**
 * One instance belongs to one BookActivity and reaches all reader state through it. Its own fields
 * hold only views, popups and the flags that coordinate the menus.
 */
public class BookDialogManage {
	private BookActivity bookActivity = null;
	private Dialog bookSettingDialog;// 设置dialog
	/**
	 * Rebuilt on each showChapterEndDialog call, after any earlier instance has been cancelled
	 * through closeChapterEndDialog.
	 */
	private Dialog chapterEndDialog;
	private PopupWindow menubarBottom;// 底部菜单栏
	private PopupWindow menubarLeft;// 左侧按钮栏
	private PopupWindow menubarTop;// 顶部按钮栏
	private PopupWindow menuDialog;// 弹出菜单
	private PopupWindow pwSettingDialog;// 自定义主题弹窗
	/**
	 * Uses the values of brightnessDialog, jumpDialog, fontDialog and settingDialog below. The
	 * bottom-bar button handlers write 0, 1 or 2 before opening or closing a panel, and
	 * closeMenuDialog reads it when its animation ends to decide which panel to open next.
	 */
	private int dialogType = -1;// 弹出对话框的类型
	
	/**
	 * These four values are the case labels of the switch in closeMenuDialog. The button handlers
	 * write the same numbers as literals, so these constants and those literals have to change
	 * together.
	 */
	private final int brightnessDialog = 0;
	private final int jumpDialog = 1;
	private final int fontDialog = 2;
	private final int settingDialog = 3;
	/**
	 * While true, cancelling the error, unaudited or chapter-end dialogs leaves the reader through
	 * menuExit. The same value is passed to the download requests and to
	 * PopBrowser.setIsFinishActivity.
	 */
	public boolean isFirstOpen = true;
	/**
	 * The brightness slider runs from 0 to max minus min (95). Progress 0 stands for brightness 5,
	 * so the stored brightness never drops below this value.
	 */
	private final int brightnessMinValues = 5;// 亮度最小值
	private final int brightnessMaxValues = 100;
	/**
	 * Font size moves in steps of 2 and is clamped to the range 13 to 32 by the add and reduce
	 * buttons in showFontDialog.
	 */
	private final int fontMinValues = 13;// 字体最小值
	private final int fontMaxValues = 32;// 字体最大值
	private PopBrowser myDialog;
	/**
	 * A clone of the current chapter taken when the progress panel opens. The panel's cancel
	 * button reopens the book at this chapter, so a slider jump can be undone.
	 */
	private ChapterInfo jumpOriginalChapterInfo;
	
	/**
	 * Cleared in closeMenuBar, so closing the whole menu never reopens a panel when the slide-down
	 * animation ends.
	 */
	private boolean isOpenMenuDialog = false;// 二级菜单切换是否要重新打开菜单
	
	/**
	 * Shared by the brightness slider and the progress slider. It is replaced on each drag start
	 * and is not cleared when the popup is dismissed, so the null checks only cover updates that
	 * arrive before the first drag.
	 */
	private TextView tv_show;// 拖动提示框文字
	private boolean isSaveBookSetting = false;// 更改了设置之后需要保存
	
	/**
	 * The brightness slider also uses this popup. It is created in onStartTrackingTouch and
	 * dismissed and set to null in onStopTrackingTouch.
	 */
	private PopupWindow jumpShow;// 拖动进度条时的提示框
	
	/**
	 * These values are stored as the theme in SettingInfo and index the rows of
	 * BookTheme.themeColor. THEME_5 marks colours chosen in the colour picker.
	 */
	private final int THEME_1 = 0;
	private final int THEME_2 = 1;
	private final int THEME_3 = 2;
	private final int THEME_4 = 3;
	private final int THEME_5 = 4;//自定义模式
	private FrameLayout fl_second_menu;
	
	/**
	 * Set true at the end of each show*Dialog. It is set false at the end of closeMenuDialog,
	 * which runs before the slide-down animation has finished.
	 */
	private boolean isSecondaryMenuShowing = false;//二级菜单是否显示
	private View brightnessView,fontView,progressView;//二级菜单
	/**
	 * Duration in milliseconds of the panel slide-in and slide-out animations.
	 */
	private final int animTime = 200;
	
	public BookDialogManage(BookActivity activity) {
		super();
		this.bookActivity = activity;
	}

	/**
	 * Returns null until openBrowser has created the browser popup. After that the same instance
	 * is reused.
	 */
	public PopBrowser getPopBrowser(){
		return this.myDialog;
	}

	/**
	 * True while the bottom bar popup or the menuDialog popup is on screen.
	 */
	public boolean isShowMenu() {
		return (menubarBottom != null && menubarBottom.isShowing()) || (menuDialog != null && menuDialog.isShowing());
	}
	
	/**
	 * Touch-down position shared by both touch listeners of the chapter-end dialog. Each ACTION_UP
	 * measures the swipe against the most recent ACTION_DOWN from either view.
	 */
	float x_temp = 0;// x轴记录
	float y_temp = 0;// y轴记录
	
	/**
	 * Does nothing while menubarBottom is not null, so repeated calls never stack bars.
	 * closeMenuBar sets it back to null, which lets this method build both bars again from their
	 * layouts.
	 */
	public void showMenubar() {
		if (menubarBottom == null) {
			
//			底部菜单
			View menubarBottomView = View.inflate(bookActivity, R.layout.book_menubar_layout, null);
			
			// The container that holds the three second-level panels. It is hidden again in
			// closeMenuDialog when the slide-down animation ends.
			fl_second_menu = (FrameLayout) menubarBottomView.findViewById(R.id.book_menubar_fl_second_menu);
			isSecondaryMenuShowing = false;
			
			// The container covers part of the page even when no panel is shown, so touches there
			// are passed to the book view when no panel is open.
			fl_second_menu.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						// Returning true swallows the touch while settings are being saved or a
						// book is being opened.
						if (bookActivity.saveSettingFlag || bookActivity.openbookFlag) return true;
						
						// With no panel showing, the event goes to the book view's own
						// onTouchEvent and its result is returned, so the page still responds
						// under the empty container.
						if (!isSecondaryMenuShowing) return bookActivity.getBookView().onTouchEvent(event);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
			
			// All three panels sit inside fl_second_menu. Each show*Dialog makes one of them
			// visible, and closeMenuDialog makes all three invisible again.
			brightnessView = menubarBottomView.findViewById(R.id.book_menubar_brightnessview);
			fontView = menubarBottomView.findViewById(R.id.book_menubar_fontview);
			progressView = menubarBottomView.findViewById(R.id.book_menubar_progressview);
			
			final ImageButton menubar0 = (ImageButton) menubarBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_0);
			final ImageButton menubar1 = (ImageButton) menubarBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_1);
			final ImageButton menubar2 = (ImageButton) menubarBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_2);
			final ImageButton menubar3 = (ImageButton) menubarBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_3);

			// Brightness button (type 0). When a different panel is open, it records type 0 and
			// asks closeMenuDialog to reopen, so the brightness panel appears after the old one
			// slides out. When brightness is already open, it only clears the reopen flag and the
			// panel stays.
			menubar0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
						menubar0.setBackgroundResource(R.drawable.menubar_bg_select);
						menubar1.setBackgroundResource(0);
						menubar2.setBackgroundResource(0);
						menubar3.setBackgroundResource(0);
						
						// When a panel is showing, the panel is switched by closing it first;
						// opening a panel directly happens only when none is shown.
						if (isSecondaryMenuShowing) {
							if (dialogType == 0) {
								isOpenMenuDialog = false;
							}else {
								isOpenMenuDialog = true;
								dialogType = 0;
								closeMenuDialog();
							}
						}else {
							dialogType = 0;
							showBrightnessDialog();
						}
					}
				}
			});

			// Font button (type 2, fontDialog). It follows the same switch-or-open steps as the
			// brightness button.
			menubar1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
						menubar0.setBackgroundResource(0);
						menubar1.setBackgroundResource(R.drawable.menubar_bg_select);
						menubar2.setBackgroundResource(0);
						menubar3.setBackgroundResource(0);
						
						if (isSecondaryMenuShowing) {
							if (dialogType == 2) {
								isOpenMenuDialog = false;
							}else {
								isOpenMenuDialog = true;
								dialogType = 2;
								closeMenuDialog();
							}
						}else {
							dialogType = 2;
							showFontDialog();
						}
					}
				}
			});

			// Progress button (type 1, jumpDialog). It follows the same switch-or-open steps.
			menubar2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
						menubar0.setBackgroundResource(0);
						menubar1.setBackgroundResource(0);
						menubar2.setBackgroundResource(R.drawable.menubar_bg_select);
						menubar3.setBackgroundResource(0);
						
						if (isSecondaryMenuShowing) {
							if (dialogType == 1) {
								isOpenMenuDialog = false;
							}else {
								isOpenMenuDialog = true;
								dialogType = 1;
								closeMenuDialog();
							}
						}else {
							dialogType = 1;
							showJumpDialog();
						}
					}
				}
			});

			// Settings button. It closes the whole menu before opening the full-screen settings
			// dialog instead of using the sliding panel.
			menubar3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
						closeMenuBar();
						showBookSetting();
					}
				}
			});

			// Not focusable, so key events stay with the activity window while the bar is shown.
			menubarBottom = new PopupWindow(menubarBottomView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			menubarBottom.setFocusable(false);
			menubarBottom.setAnimationStyle(R.style.menubar_anim);
			// Anchored to the book view's window and placed at the bottom centre with no offset.
			menubarBottom.showAtLocation(bookActivity.getBookView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menubarBottom.update();
			
//			顶部菜单
			View menubarTopView = View.inflate(bookActivity,R.layout.book_menubar_top_layout, null);
			
			final ImageView btn_back = (ImageView) menubarTopView.findViewById(R.id.book_menubar_top_btn_back);
			btn_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
						bookActivity.menuExit();
					}
				}
			});
			
			final ImageView btn_list = (ImageView) menubarTopView.findViewById(R.id.book_menubar_top_btn_list);
			btn_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
						bookActivity.openDirectory();
						closeMenuBar();
					}
				}
			});

			final ImageView btn_mark = (ImageView) menubarTopView.findViewById(R.id.book_menubar_top_btn_mark);
			// The bookmark icon starts in the selected state when the current page already has a
			// bookmark.
			if (bookActivity.getBookManage().getCurSrc().getIsHaveBookMarker()) {
				btn_mark.setBackgroundResource(R.drawable.menubar_top_mark_select);
			}else {
				btn_mark.setBackgroundResource(R.drawable.selector_menubar_top_mark);
			}

			btn_mark.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
						// The icon is swapped before bookMarkerOp runs. It gets true when a
						// bookmark exists and false when none does, and flushSrc(false) then
						// redraws the page.
						if (bookActivity.getBookManage().getCurSrc().getIsHaveBookMarker()) {
							btn_mark.setBackgroundResource(R.drawable.selector_menubar_top_mark);
							bookActivity.getBookManage().bookMarkerOp(true);
						}else {
							btn_mark.setBackgroundResource(R.drawable.menubar_top_mark_select);
							bookActivity.getBookManage().bookMarkerOp(false);
						}
						bookActivity.flushSrc(false);
					}
				}
			});

			// The top of the window's visible frame is the height of the status bar above it. The
			// value is stored on the book paint, and the next line uses it as the top bar's y
			// offset so the bar starts below the status bar.
			Rect frame  = new Rect(); 
			bookActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
			bookActivity.getBookPaint().notificationHeight = frame.top;
			
			menubarTop = new PopupWindow(menubarTopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			menubarTop.setFocusable(false);
			menubarTop.setAnimationStyle(R.style.topmenubar_anim);
			menubarTop.showAtLocation(bookActivity.getBookView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, bookActivity.getBookPaint().notificationHeight);
			menubarTop.update();
			
		}
	}
	
	/*--------------------------------二级菜单------------------------------------*/

	private void showBrightnessDialog() {
		
//		亮度调节
		final SeekBar seekbar = (SeekBar) brightnessView.findViewById(R.id.dialog_brightness_layout_sb);
		// Range 0 to 95. The stored brightness is progress plus 5, so 100 maps to progress 95.
		seekbar.setMax(brightnessMaxValues - brightnessMinValues);
		// Night mode and day mode keep separate brightness values, and the slider starts at the
		// one for the current mode.
		if (bookActivity.getSettingInfo().isNightMode()) {
			seekbar.setProgress(bookActivity.getSettingInfo().getBrightnessNight() - brightnessMinValues);
		}else {
			seekbar.setProgress(bookActivity.getSettingInfo().getBrightness() - brightnessMinValues);
		}
		
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the final slider position is stored. onProgressChanged only changes the
				// backlight live.
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
					if (jumpShow != null) {
						jumpShow.dismiss();
						jumpShow = null;
					}
					// For example, progress 45 gives brightness 50. It is written to the night or
					// day field depending on the mode at release time.
					int temp_brightness_value = seekbar.getProgress() + brightnessMinValues;
					if (bookActivity.getSettingInfo().isNightMode()) {
						bookActivity.getSettingInfo().setBrightnessNight(temp_brightness_value);
					} else {
						bookActivity.getSettingInfo().setBrightness(temp_brightness_value);
					}
					ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				View vMenuShow = View.inflate(bookActivity,R.layout.dialog_show_layout, null);
				tv_show = (TextView) vMenuShow.findViewById(R.id.dialog_show_layout_tv);
				// Percent of the slider range, using integer division: brightness 50 gives
				// progress 45, and 45*100/95 = 47, so the tip reads 47%.
				tv_show.setText("当前亮度：" + (seekbar.getProgress()*100/(brightnessMaxValues - brightnessMinValues)) +"%");
				jumpShow = new PopupWindow(vMenuShow, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				jumpShow.setFocusable(false);
				jumpShow.showAtLocation(bookActivity.getBookView(),  Gravity.CENTER, 0, 0);
				jumpShow.update();
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int pro, boolean arg2) {
				// Applies the backlight on every progress change. That includes the programmatic
				// setProgress calls in the night-mode toggle, so switching modes also switches the
				// screen to that mode's brightness.
				int temp_screenLight_value = seekbar.getProgress() + brightnessMinValues;
				Tools.setBackLight(bookActivity, temp_screenLight_value);
				if (tv_show != null) {
					tv_show.setText("当前亮度：" + (seekbar.getProgress()*100/(brightnessMaxValues - brightnessMinValues)) + "%");
				}
			}
		}); 

//		日夜切换
		final ImageView btn_night = (ImageView) brightnessView.findViewById(R.id.dialog_brightness_layout_btn);
		if (bookActivity.getSettingInfo().isNightMode()) {
			btn_night.setBackgroundResource(R.drawable.menubar_brightness_nightmode_on);
		}else {
			btn_night.setBackgroundResource(R.drawable.menubar_brightness_nightmode_off);
		}
		btn_night.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
					// Flips night mode and saves through the activity, then moves the slider to
					// the other mode's stored brightness.
					if (bookActivity.getSettingInfo().isNightMode()) {
						bookActivity.getSettingInfo().setNightMode(false);
						bookActivity.saveSetting();
						btn_night.setBackgroundResource(R.drawable.menubar_brightness_nightmode_off);
						seekbar.setProgress(bookActivity.getSettingInfo().getBrightness() - brightnessMinValues);
					}else {
						bookActivity.getSettingInfo().setNightMode(true);
						bookActivity.saveSetting();
						btn_night.setBackgroundResource(R.drawable.menubar_brightness_nightmode_on);
						seekbar.setProgress(bookActivity.getSettingInfo().getBrightnessNight() - brightnessMinValues);
					}
				}
			}
		});
		
		// Slides the container up from one own height below its place to its final place, and
		// keeps the end state after the animation.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0);
		translateAnimation.setDuration(animTime);
		translateAnimation.setFillAfter(true);
		fl_second_menu.setAnimation(translateAnimation);
		
		fl_second_menu.setVisibility(View.VISIBLE);
		brightnessView.setVisibility(View.VISIBLE);
		isSecondaryMenuShowing = true;
	}

	private void showFontDialog() {
		
//		字体大小调节
		final ImageView btn_fontreduce = (ImageView) fontView.findViewById(R.id.dialog_font_reduce);
		final ImageView btn_fontadd = (ImageView) fontView.findViewById(R.id.dialog_font_add);

		// Only one limit image can be set here, because of the else-if. A size at or below 13
		// greys out reduce; a size at or above 32 greys out add.
		int tempValue = bookActivity.getSettingInfo().getFontSize();

		if (tempValue <= fontMinValues) {
			btn_fontreduce.setImageResource(R.drawable.menubar_font_reduce_min);
		}  else if (tempValue >= fontMaxValues){
			btn_fontadd.setImageResource(R.drawable.menubar_font_add_max);
		}

		btn_fontreduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
					int tempValue = bookActivity.getSettingInfo().getFontSize();

					// For example, 17 - 2 = 15 > 13, so 15 is applied and both buttons are
					// restored. From 15, 13 is not greater than 13, so the else branch shows a
					// toast and stores 13.
					tempValue = tempValue - 2;
					if (tempValue > fontMinValues) {
						//			恢复按钮的背景
						btn_fontreduce.setImageResource(R.drawable.selector_menubar_font_reduce);
						btn_fontadd.setImageResource(R.drawable.selector_menubar_font_add);
						bookActivity.getSettingInfo().setFontSize(tempValue);
						ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
						// initSetting then flushSrc(true) re-applies the settings and redraws,
						// which the new text size needs in order to re-lay-out the page.
						bookActivity.initSetting();
						bookActivity.flushSrc(true);
					} else {
						btn_fontreduce.setImageResource(R.drawable.menubar_font_reduce_min);
						Tools.showToast("字体已经是最小了", false);
						bookActivity.getSettingInfo().setFontSize(fontMinValues);
						ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
						bookActivity.initSetting();
						bookActivity.flushSrc(true);
					}
				}
			}
		});
		btn_fontadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
					int tempValue = bookActivity.getSettingInfo().getFontSize();
					// For example, 28 + 2 = 30 < 32 is applied. From 30, 32 is not below 32, so
					// the else branch stores 32 and marks the add button as maxed.
					tempValue += 2;
					if (tempValue < fontMaxValues) {
//						恢复按钮的背景
						btn_fontreduce.setImageResource(R.drawable.selector_menubar_font_reduce);
						btn_fontadd.setImageResource(R.drawable.selector_menubar_font_add);
						bookActivity.getSettingInfo().setFontSize(tempValue);
						ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
						bookActivity.initSetting();
						bookActivity.flushSrc(true);
					} else {
						btn_fontadd.setImageResource(R.drawable.menubar_font_add_max);
						Tools.showToast("字体已经是最大了", false);
						bookActivity.getSettingInfo().setFontSize(fontMaxValues);
						ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
						bookActivity.initSetting();
						bookActivity.flushSrc(true);
					}
				}
			}
		});
		
		
//		行间距
		final ImageButton ib_linespace_small = (ImageButton) fontView.findViewById(R.id.dialog_font_linespace_ib_small);
		final ImageButton ib_linespace_mid = (ImageButton) fontView.findViewById(R.id.dialog_font_linespace_ib_mid);
		final ImageButton ib_linespace_big = (ImageButton) fontView.findViewById(R.id.dialog_font_linespace_ib_big);
		final ImageButton ib_linespace_nor = (ImageButton) fontView.findViewById(R.id.dialog_font_linespace_ib_nor);

		// Stored line-space codes are small = 0, mid = 1, nor = 2 and big = 3. The nor button
		// stands for 2 and the big button for 3.
		int lineSpace = bookActivity.getSettingInfo().getLineSpace();
		if (lineSpace == 0) {
			ib_linespace_small.setBackgroundResource(R.drawable.menubar_font_linespace_bg);
		} else if (lineSpace == 1) {
			ib_linespace_mid.setBackgroundResource(R.drawable.menubar_font_linespace_bg);
		} else if (lineSpace == 2) {
			ib_linespace_nor.setBackgroundResource(R.drawable.menubar_font_linespace_bg);
		} else if (lineSpace == 3) {
			ib_linespace_big.setBackgroundResource(R.drawable.menubar_font_linespace_bg);
		}

		ib_linespace_small.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing if this spacing is already selected, which avoids a needless save
				// and redraw.
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag && bookActivity.getSettingInfo().getLineSpace() != 0) {
					ib_linespace_small.setBackgroundResource(R.drawable.menubar_font_linespace_bg);
					ib_linespace_mid.setBackgroundResource(0);
					ib_linespace_big.setBackgroundResource(0);
					ib_linespace_nor.setBackgroundResource(0);
					bookActivity.getSettingInfo().setLineSpace(0);
					ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
					bookActivity.initSetting();
					bookActivity.flushSrc(true);
				}
			}
		});
		ib_linespace_mid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag && bookActivity.getSettingInfo().getLineSpace() != 1) {
					ib_linespace_small.setBackgroundResource(0);
					ib_linespace_mid.setBackgroundResource(R.drawable.menubar_font_linespace_bg);
					ib_linespace_big.setBackgroundResource(0);
					ib_linespace_nor.setBackgroundResource(0);
					bookActivity.getSettingInfo().setLineSpace(1);
					ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
					bookActivity.initSetting();
					bookActivity.flushSrc(true);
				}
			}
		});
		ib_linespace_big.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag && bookActivity.getSettingInfo().getLineSpace() != 3) {
					ib_linespace_small.setBackgroundResource(0);
					ib_linespace_mid.setBackgroundResource(0);
					ib_linespace_big.setBackgroundResource(R.drawable.menubar_font_linespace_bg);
					ib_linespace_nor.setBackgroundResource(0);
					bookActivity.getSettingInfo().setLineSpace(3);
					ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
					bookActivity.initSetting();
					bookActivity.flushSrc(true);
				}
			}
		});
		ib_linespace_nor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag && bookActivity.getSettingInfo().getLineSpace() != 2) {
					ib_linespace_small.setBackgroundResource(0);
					ib_linespace_mid.setBackgroundResource(0);
					ib_linespace_big.setBackgroundResource(0);
					ib_linespace_nor.setBackgroundResource(R.drawable.menubar_font_linespace_bg);
					bookActivity.getSettingInfo().setLineSpace(2);
					ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
					bookActivity.initSetting();
					bookActivity.flushSrc(true);
				}
			}
		});
		
//		主题颜色
		final ImageButton ib_theme1 = (ImageButton) fontView.findViewById(R.id.dialog_font_theme_ib_1);
		final ImageButton ib_theme2 = (ImageButton) fontView.findViewById(R.id.dialog_font_theme_ib_2);
		final ImageButton ib_theme3 = (ImageButton) fontView.findViewById(R.id.dialog_font_theme_ib_3);
		final ImageButton ib_theme4 = (ImageButton) fontView.findViewById(R.id.dialog_font_theme_ib_4);
		final ImageButton ib_theme5 = (ImageButton) fontView.findViewById(R.id.dialog_font_theme_ib_5);
		
		// Highlights the button of the stored theme. Any value outside 0 to 4 falls to default and
		// highlights the custom button.
		int theme = bookActivity.getSettingInfo().getTheme();
		
		switch (theme) {
		case THEME_1:
			ib_theme1.setBackgroundResource(R.drawable.menubar_font_theme_bg);
			break;
		case THEME_2:
			ib_theme2.setBackgroundResource(R.drawable.menubar_font_theme_bg);
			break;
		case THEME_3:
			ib_theme3.setBackgroundResource(R.drawable.menubar_font_theme_bg);
			break;
		case THEME_4:
			ib_theme4.setBackgroundResource(R.drawable.menubar_font_theme_bg);
			break;
		case THEME_5:
			ib_theme5.setBackgroundResource(R.drawable.menubar_font_theme_bg);
			break;
		default:
			ib_theme5.setBackgroundResource(R.drawable.menubar_font_theme_bg);
			break;
		}
		
		ib_theme1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a fixed theme, column 1 of its BookTheme.themeColor row becomes the font
				// colour and column 2 the background colour.
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag && bookActivity.getSettingInfo().getTheme() != THEME_1) {
					ib_theme1.setBackgroundResource(R.drawable.menubar_font_theme_bg);
					ib_theme2.setBackgroundResource(0);
					ib_theme3.setBackgroundResource(0);
					ib_theme4.setBackgroundResource(0);
					ib_theme5.setBackgroundResource(0);
					bookActivity.getSettingInfo().setTheme(THEME_1);
					bookActivity.getSettingInfo().setFontColor(BookTheme.themeColor[THEME_1][1]);
					bookActivity.getSettingInfo().setBgColor(BookTheme.themeColor[THEME_1][2]);
					// Picking a fixed theme always turns night mode off before saveSetting applies
					// the change.
					bookActivity.getSettingInfo().setNightMode(false);
					bookActivity.saveSetting();
				}
			}
		});
		
		ib_theme2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag && bookActivity.getSettingInfo().getTheme() != THEME_2) {
					ib_theme1.setBackgroundResource(0);
					ib_theme2.setBackgroundResource(R.drawable.menubar_font_theme_bg);
					ib_theme3.setBackgroundResource(0);
					ib_theme4.setBackgroundResource(0);
					ib_theme5.setBackgroundResource(0);
					bookActivity.getSettingInfo().setTheme(THEME_2);
					bookActivity.getSettingInfo().setFontColor(BookTheme.themeColor[THEME_2][1]);
					bookActivity.getSettingInfo().setBgColor(BookTheme.themeColor[THEME_2][2]);
					bookActivity.getSettingInfo().setNightMode(false);
					bookActivity.saveSetting();
				}
			}
		});
		
		ib_theme3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag && bookActivity.getSettingInfo().getTheme() != THEME_3) {
					ib_theme1.setBackgroundResource(0);
					ib_theme2.setBackgroundResource(0);
					ib_theme3.setBackgroundResource(R.drawable.menubar_font_theme_bg);
					ib_theme4.setBackgroundResource(0);
					ib_theme5.setBackgroundResource(0);
					bookActivity.getSettingInfo().setTheme(THEME_3);
					bookActivity.getSettingInfo().setFontColor(BookTheme.themeColor[THEME_3][1]);
					bookActivity.getSettingInfo().setBgColor(BookTheme.themeColor[THEME_3][2]);
					bookActivity.getSettingInfo().setNightMode(false);
					bookActivity.saveSetting();
				}
			}
		});
		
		ib_theme4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag && bookActivity.getSettingInfo().getTheme() != THEME_4) {
					ib_theme1.setBackgroundResource(0);
					ib_theme2.setBackgroundResource(0);
					ib_theme3.setBackgroundResource(0);
					ib_theme4.setBackgroundResource(R.drawable.menubar_font_theme_bg);
					ib_theme5.setBackgroundResource(0);
					bookActivity.getSettingInfo().setTheme(THEME_4);
					bookActivity.getSettingInfo().setFontColor(BookTheme.themeColor[THEME_4][1]);
					bookActivity.getSettingInfo().setBgColor(BookTheme.themeColor[THEME_4][2]);
					bookActivity.getSettingInfo().setNightMode(false);
					bookActivity.saveSetting();
				}
			}
		});
		
		ib_theme5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other theme buttons, this one does not check the current theme, so it
				// opens the colour picker even when the custom theme is already active.
				if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
					ib_theme1.setBackgroundResource(0);
					ib_theme2.setBackgroundResource(0);
					ib_theme3.setBackgroundResource(0);
					ib_theme4.setBackgroundResource(0);
					ib_theme5.setBackgroundResource(R.drawable.menubar_font_theme_bg);
					showCustomTheme();
				}
			}
		});
		
		// The same slide-up animation as the brightness panel.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0);
		translateAnimation.setDuration(animTime);
		translateAnimation.setFillAfter(true);
		fl_second_menu.setAnimation(translateAnimation);
		
		fl_second_menu.setVisibility(View.VISIBLE);
		fontView.setVisibility(View.VISIBLE);
		isSecondaryMenuShowing = true;
	}
	
	
	private void showJumpDialog() {
		try {
			// The cancel button starts greyed out and becomes active on the first drag. A tap on
			// it is handled either way.
			final Button btnCancel = (Button) progressView.findViewById(R.id.dialog_jump_layout_btn_cancel);
			btnCancel.setBackgroundResource(R.drawable.menubar_progress_cancel_ash);
			
			final SeekBar seekbar = (SeekBar) progressView.findViewById(R.id.dialog_jump_layout_seekbar);

			ImageView iv_prechapter = (ImageView) progressView.findViewById(R.id.dialog_jump_prechapter);
			ImageView iv_nextchapter = (ImageView) progressView.findViewById(R.id.dialog_jump_nextchapter);

			// The current position as a percent of the whole book. The sum is cast to float, so
			// the division is floating point. For example, offset 2500 of 10000 gives 25.0.
			float start = (float) (bookActivity.getBookManage().getCurSrc().getChapter().getBookOffset()+ bookActivity.getBookManage().getCurSrc().getChapter().getChapterOffset())/ bookActivity.getBookManage().getBookInfo().getBookTotalSize() * 100;
			jumpOriginalChapterInfo = bookActivity.getBookManage().getCurSrc().getChapter().cloneChapterinfo();
			// The slider counts hundredths of a percent, so 25.0% becomes progress 2500 and the
			// jump keeps two decimal places.
			seekbar.setMax(10000);
			seekbar.setProgress((int) (start * 100));
			seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (jumpShow != null) {
						jumpShow.dismiss();
						jumpShow = null;
					}
					if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
						// Turns progress back into a percent, for example 2500 / 100 = 25.0. Both
						// branches pass it to the request that loads or downloads the text at that
						// position.
						float jump_percent = ((float) seekbar.getProgress()) / 100;
						if (jump_percent == 100f) {
							new RequestService().executeJumpTextAndDownload(bookActivity, bookActivity.getBookManage().getBookInfo(), jump_percent);
						} else {
							new RequestService().executeJumpTextAndDownload(bookActivity, bookActivity.getBookManage().getBookInfo(), jump_percent);
						}
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// One-decimal percent for the tip. For example, progress 1234 is shown as
					// 12.3%.
					String str = "当前位置：" + new DecimalFormat("0.0").format((float)seekbar.getProgress()/100) + "%";
					View vMenuShow = View.inflate(bookActivity,R.layout.dialog_show_layout, null);
					tv_show = (TextView) vMenuShow.findViewById(R.id.dialog_show_layout_tv);
					tv_show.setText(str);
					jumpShow = new PopupWindow(vMenuShow, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					jumpShow.setFocusable(false);
					jumpShow.showAtLocation(bookActivity.getBookView(),  Gravity.CENTER, 0, 0);
					jumpShow.update();
					
					btnCancel.setBackgroundResource(R.drawable.selector_menubar_progress_cancel);
				}
				
				@Override
				public void onProgressChanged(SeekBar arg0, int pro, boolean arg2) {
					if (tv_show != null) {
						tv_show.setText("当前位置：" + new DecimalFormat("0.0").format((float)seekbar.getProgress()/100) + "%");
					}
				}
			});
			iv_prechapter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the chapter numbered one below the current chapter. The next-chapter
					// button does the same with one above and its fourth argument set to true.
					bookActivity.openChapter(bookActivity.getBookManage().getCurSrc().getChapter().getChapterNum()-1, "", 0, false, false);
				}
			});
			iv_nextchapter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bookActivity.openChapter(bookActivity.getBookManage().getCurSrc().getChapter().getChapterNum()+1, "", 0, true, false);
				}
			});
			
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bookActivity.saveSettingFlag && !bookActivity.openbookFlag) {
						try {
							// Reopens the book at the chapter saved when the panel opened, then
							// sets the slider back to that chapter's percent, computed the same
							// way as at setup.
							bookActivity.openBook(false,bookActivity.getBookManage().getBookInfo(),jumpOriginalChapterInfo);
							float start = (float) (jumpOriginalChapterInfo.getBookOffset()+ jumpOriginalChapterInfo.getChapterOffset())/ bookActivity.getBookManage().getBookInfo().getBookTotalSize() * 100;
							seekbar.setProgress((int) (start * 100));
							
							btnCancel.setBackgroundResource(R.drawable.menubar_progress_cancel_ash);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0);
			translateAnimation.setDuration(animTime);
			translateAnimation.setFillAfter(true);
			fl_second_menu.setAnimation(translateAnimation);
			fl_second_menu.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.VISIBLE);
			isSecondaryMenuShowing = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tip dialog showing a server message about a chapter. Confirming requests the next or
	 * previous chapter, depending on isNextChapter. Cancel or the back key closes it and exits the
	 * reader when this is the first open.
	 */
	public void showUnauditedDialog(String message, final BookInfo bookInfo, final ChapterInfo chapterInfo, final boolean isNextChapter, final boolean dir) {
		final CustomTextViewDialog dialog = new CustomTextViewDialog(bookActivity);
		dialog.setTipTitle(R.string.connect_message);
		dialog.setTipContent(message);
		dialog.setRightButton(R.string.certain, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// With no chapter given, confirm only closes the dialog.
				if (chapterInfo != null) {
					int chapterN;
					if (isNextChapter) {
						chapterN = chapterInfo.getChapterNum() + 1;
					} else {
						chapterN = chapterInfo.getChapterNum() - 1;
					}
					// Chapter numbers below 1 are refused. For example, going back from chapter 1
					// gives 0, which shows the first-page toast and sends no request.
					if (chapterN > 0) {
						ChapterInfo temp = new ChapterInfo();
						temp.setChapterNum(chapterN);
						// A new ChapterInfo carries only the wanted chapter number, and the
						// request fills in the rest.
						new RequestService().executeGetTextAndDownload(bookActivity, bookInfo, temp, isFirstOpen, isNextChapter, dir);
					} else {
						Tools.showToast(R.string.book_activity_first_page, false);
					}
				}
			}
		});
		dialog.setLeftButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (isFirstOpen) {
					bookActivity.menuExit();
				}
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.cancel();
					if (isFirstOpen) {
						bookActivity.menuExit();
					}
					return true;
				}
				// Other keys are not consumed and go to the dialog's default handling.
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Shows the end-of-chapter dialog: a title and text from bookEndInfo, three buttons, and a
	 * WebView with its HTML block. A rightward swipe cancels it.
	 */
	public void showChapterEndDialog(final BookEndInfo bookEndInfo, final BookInfo bookInfo) {
		closeChapterEndDialog();
		// The full-screen flag picks the dialog style without a title or with one.
		if (IfengApplication.fullSrc) {
			chapterEndDialog = new Dialog(bookActivity, R.style.dialog_full_notitle);
		} else {
			chapterEndDialog = new Dialog(bookActivity, R.style.dialog_full_title);
		}
		View view = View.inflate(bookActivity, R.layout.dialog_chapter_end_layout, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean reFlag = false;
				switch (event.getAction()) {
				// Returning true on ACTION_DOWN makes the root view receive the rest of the
				// gesture, including the ACTION_UP that is checked for a swipe.
				case MotionEvent.ACTION_DOWN:
					x_temp = event.getX();
					y_temp = event.getY();
					reFlag = true;
					break;
				case MotionEvent.ACTION_UP:
					float distanceY1 = Math.abs(event.getY()-y_temp);
					float distanceX1 = event.getX()-x_temp;
					// Counts only a rightward swipe longer than a fifth of the screen width that
					// is more horizontal than vertical. For example, on a width of 1080 the
					// threshold is 216, so dx 300 with dy 50 cancels, and dx -300 does not.
					if (distanceX1 > Tools.getScreenWidth()*2/10 && distanceY1 < distanceX1) {
						chapterEndDialog.cancel();
						reFlag = true;
					}
					break;
				}
				return reFlag;
			}
		});
		TextView textview_title = (TextView) view.findViewById(R.id.dialog_chapter_end_layout_tv_title);
		textview_title.setText(bookEndInfo.getBookEndAdTitle());
		TextView textview_content = (TextView) view.findViewById(R.id.dialog_chapter_end_layout_tv_content);
		textview_content.setText(bookEndInfo.getBookEndAdContent());
		Button button0 = (Button) view.findViewById(R.id.dialog_chapter_end_layout_bt_0);
		Button button1 = (Button) view.findViewById(R.id.dialog_chapter_end_layout_bt_1);
		Button button2 = (Button) view.findViewById(R.id.dialog_chapter_end_layout_bt_2);
		button0.setBackgroundDrawable(Tools.newSelector(bookActivity, BookTheme.menuButton_bg[0]));
		button1.setBackgroundDrawable(Tools.newSelector(bookActivity, BookTheme.menuButton_bg[0]));
		button2.setBackgroundDrawable(Tools.newSelector(bookActivity, BookTheme.menuButton_bg[0]));
		if (bookEndInfo.getCopyRight()) {
			button1.setVisibility(View.VISIBLE);
		} else {
			button1.setVisibility(View.INVISIBLE);
		}
		button0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsLogic.showDialogComment(bookActivity, bookInfo.getBookId(), null);
			}
		});
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the reward URL from bookEndInfo in the activity's own browser.
				bookActivity.openMyBrowser(bookEndInfo.getRewardUrl());
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chapterEndDialog.cancel();
				// With a cover page URL the dialog asks MainActivity, through a custom action, to
				// open it and then leaves the reader. Without one, the URL is fetched first and
				// the same is done in the callback if a non-empty URL comes back.
				final String url = bookInfo.getBookCoverPageUrl();
				if (url != null && url.length() != 0) {
					Intent intent = new Intent(bookActivity, MainActivity.class);
					intent.setAction("com.tortemex.android.OPEN_BROWSER");
					intent.setData(Uri.parse(url));
					bookActivity.startActivity(intent);
					bookActivity.menuExit();
				} else {
					new RequestService().executeGetBookPageUrl(bookActivity, bookInfo.getBookId(), new RequestListener() {
						@Override
						public void callBack(Object obj) {
							String url = (String) obj;
							if (url != null && url.length() != 0) {
								Intent intent = new Intent(bookActivity, MainActivity.class);
								intent.setAction("com.tortemex.android.OPEN_BROWSER");
								intent.setData(Uri.parse(url));
								bookActivity.startActivity(intent);
								bookActivity.menuExit();
							}
						}
					});
				}
			}
		});
		WebView mPullRefreshWebView = (WebView) view.findViewById(R.id.pull_refresh_webview);
		// Unlike the root listener, this one returns false on ACTION_DOWN, so the WebView keeps
		// scrolling and link handling while a swipe can still close the dialog.
		mPullRefreshWebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean reFlag = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x_temp = event.getX();
					y_temp = event.getY();
					reFlag = false;
					break;
				case MotionEvent.ACTION_UP:
					float distanceY1 = Math.abs(event.getY()-y_temp);
					float distanceX1 = event.getX()-x_temp;
					if (distanceX1 > Tools.getScreenWidth()*2/10 && distanceY1 < distanceX1) {
						chapterEndDialog.cancel();
						reFlag = true;
					}
					break;
				}
				return reFlag;
			}
		});
		// Loads the HTML string directly with an empty base URL. Link clicks are then routed by
		// the WebViewClient below instead of being loaded in place.
		mPullRefreshWebView.loadDataWithBaseURL("", bookEndInfo.getBookEndAdInfo(), "text/html", "utf-8", "");
		mPullRefreshWebView.getSettings().setJavaScriptEnabled(true);
		mPullRefreshWebView.getSettings().setSaveFormData(false);
		mPullRefreshWebView.getSettings().setSavePassword(false);
		mPullRefreshWebView.getSettings().setBuiltInZoomControls(false);
		mPullRefreshWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Payment-app URL schemes are handed to the system as a VIEW intent. If starting
				// the activity throws because no app handles it, a dialog offers to open the app's
				// download page.
				if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					try {
						bookActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					} catch (Exception e) {
						new AlertDialog.Builder(bookActivity)
						.setMessage("未检测到支付宝客户端，请安装后重试。")
						.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Uri alipayUrl = Uri.parse("https://d.alipay.com");
								bookActivity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
							}
						}).setNegativeButton("取消", null).show();
					}
					return true;
				} else if (url.startsWith("tel:")) {
					// Returning false lets the WebView handle tel: links itself.
					return false;
				} else {
					// Other links go first to SpecialLabelHandle; the reader's browser opens only
					// those it does not claim. Returning true keeps the WebView from loading
					// either kind.
					if (SpecialLabelHandle.isSpecialLabel(bookActivity, url, new CallBackInterface() {
						@Override
						public Object callBack(Object ob) {
							return null;
						}								
					})) {
						return true;
					} else {
						bookActivity.openMyBrowser(url);
						return true;
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On a load error the WebView is hidden and its space is kept, so the rest of the
				// dialog stays usable.
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// Resends form data without asking the user when the page resubmits a form.
				resend.sendToTarget();
			}

		});
		view.requestFocus();
		chapterEndDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Any cancel, whether by swipe, back key or the cover-page button, exits the
				// reader when this is the first open.
				if (isFirstOpen) {
					bookActivity.menuExit();
				}
			}
		});
		chapterEndDialog.setContentView(view);
		chapterEndDialog.show();
	}

	/**
	 * Safe to call when nothing is shown. The field is cleared either way, so a later show builds
	 * a new dialog.
	 */
	public void closeChapterEndDialog() {
		if (chapterEndDialog != null) {
			if (chapterEndDialog.isShowing()) {
				chapterEndDialog.cancel();
			}
			chapterEndDialog = null;
		}
	}
	
	/**
	 * Both buttons close the dialog and leave the reader, so the user's only choice is to exit.
	 */
	public void showBookShelvesDialog() {
		final CustomTextViewDialog dialog = new CustomTextViewDialog(bookActivity);
		dialog.setTipTitle(R.string.book_off_title);
		dialog.setTipContent(R.string.book_activity_off_message);
		dialog.setRightButton(R.string.certain, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				bookActivity.menuExit();
			}
		});
		dialog.setLeftButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				bookActivity.menuExit();
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes every key, including back, so the dialog can only be closed with its
				// buttons.
				return true;
			}
		});
		dialog.show();
	}
	
	/**
	 * Dismisses the colour-picker popup, if present, and clears its field.
	 */
	private void closePwSettingDialog() {
		if (pwSettingDialog != null) {
			pwSettingDialog.dismiss();
			pwSettingDialog = null;
		}
	}
	
	/**
	 * Builds the full-screen settings dialog. Toggles change SettingInfo in memory and only set
	 * isSaveBookSetting. The changes are saved through saveSetting when the dialog is closed with
	 * its close text or the back key.
	 */
	private void showBookSetting() {
		View view = View.inflate(bookActivity, R.layout.book_setting_layout, null);
		TextView closeTv = (TextView) view.findViewById(R.id.dialog_setting_layout_close_tv);
		// Reset on each open, so a save only follows changes made in this dialog.
		isSaveBookSetting = false;
		closeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSaveBookSetting) {
					isSaveBookSetting = false;
					bookActivity.saveSetting();
				}
				closeSetting();
			}
		});
		
		final ImageButton iv_flippage1 = (ImageButton) view.findViewById(R.id.dialog_setting_layout_ib_flippage1);
		final ImageButton iv_flippage2 = (ImageButton) view.findViewById(R.id.dialog_setting_layout_ib_flippage2);

		// Flip model 0 highlights the first button, and any other value highlights the second.
		if (bookActivity.getSettingInfo().getFlipPageModel() == 0) {
			iv_flippage1.setBackgroundResource(R.drawable.menubar_setting_flip_bg_h);
			iv_flippage2.setBackgroundResource(R.drawable.menubar_setting_flip_bg);
		}else {
			iv_flippage1.setBackgroundResource(R.drawable.menubar_setting_flip_bg);
			iv_flippage2.setBackgroundResource(R.drawable.menubar_setting_flip_bg_h);
		}

		iv_flippage1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when switching away from model 1, so tapping the active mode does not
				// mark the settings as changed.
				if (bookActivity.getSettingInfo().getFlipPageModel() == 1) {
					iv_flippage1.setBackgroundResource(R.drawable.menubar_setting_flip_bg_h);
					iv_flippage2.setBackgroundResource(R.drawable.menubar_setting_flip_bg);
					bookActivity.getSettingInfo().setFlipPageModel(0);
					isSaveBookSetting = true;
				}
			}
		});

		iv_flippage2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bookActivity.getSettingInfo().getFlipPageModel() == 0) {
					iv_flippage1.setBackgroundResource(R.drawable.menubar_setting_flip_bg);
					iv_flippage2.setBackgroundResource(R.drawable.menubar_setting_flip_bg_h);
					bookActivity.getSettingInfo().setFlipPageModel(1);
					isSaveBookSetting = true;
				}
			}
		});

		// 音量键翻页
		final ImageButton b_filp_volume = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_volume);
		setButtonBg(b_filp_volume, bookActivity.getSettingInfo().isFilpVolume());
		b_filp_volume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each switch reads the current value, flips it, updates its icon through
				// setButtonBg and marks the settings as changed. The next four switches work the
				// same way.
				boolean z = !bookActivity.getSettingInfo().isFilpVolume();
				setButtonBg(b_filp_volume, z);
				bookActivity.getSettingInfo().setFilpVolume(z);
				isSaveBookSetting = true;
			}
		});

		// 保持屏幕长亮
		final ImageButton b_keep_screen_on = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_keepScreenOn);
		setButtonBg(b_keep_screen_on, bookActivity.getSettingInfo().isKeepScreenOn());
		b_keep_screen_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean z = !bookActivity.getSettingInfo().isKeepScreenOn();
				setButtonBg(b_keep_screen_on, z);
				bookActivity.getSettingInfo().setKeepScreenOn(z);

				isSaveBookSetting = true;
			}
		});
		
//		左右翻页
		final ImageButton btn_left_flippage_mode = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode);
		setButtonBg(btn_left_flippage_mode, bookActivity.getSettingInfo().isLeftFlipPageMode());
		btn_left_flippage_mode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean z = !bookActivity.getSettingInfo().isLeftFlipPageMode();
				setButtonBg(btn_left_flippage_mode, z);
				bookActivity.getSettingInfo().setLeftFlipPageMode(z);
				
				isSaveBookSetting = true;
			}
		});
		
//		重力屏幕
		final ImageButton btn_screen_orientation = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_screen_orientation);
		setButtonBg(btn_screen_orientation, bookActivity.getSettingInfo().isScreenSensor());
		btn_screen_orientation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean z = !bookActivity.getSettingInfo().isScreenSensor();
				setButtonBg(btn_screen_orientation, z);
				bookActivity.getSettingInfo().setScreenSensor(z);
				
				isSaveBookSetting = true;
			}
		});

		// 全屏显示
		final ImageButton b_full_screen = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_full_screen);
		setButtonBg(b_full_screen, bookActivity.getSettingInfo().isStatebar());
		b_full_screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean z = !bookActivity.getSettingInfo().isStatebar();
				setButtonBg(b_full_screen, z);
				bookActivity.getSettingInfo().setStatebar(z);
				
				isSaveBookSetting = true;
			}
		});
		
//		缓存章节数量
		final SeekBar sb_cache = (SeekBar) view.findViewById(R.id.dialog_setting_layout_seekbar_cache);
		// Progress 0 to 9 stands for 1 to 10 cached chapters. For example, a stored value of 3
		// starts the slider at 2.
		sb_cache.setMax(9);
		sb_cache.setProgress(bookActivity.getSettingInfo().getCachingChapterNum()-1);
		final TextView t_cache = (TextView) view.findViewById(R.id.dialog_setting_layout_tv_cache);
		t_cache.setText(bookActivity.getSettingInfo().getCachingChapterNum()+"");
		sb_cache.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the released position is stored; onProgressChanged only updates the number
				// shown.
				int temp_value = sb_cache.getProgress() + 1;
				bookActivity.getSettingInfo().setCachingChapterNum(temp_value);
				isSaveBookSetting = true;
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar arg0, int pro, boolean arg2) {
				int temp_value = sb_cache.getProgress() + 1;
				t_cache.setText(temp_value+"");
			}
		});
		
		// Any earlier settings dialog is cancelled before a new one is made.
		closeSetting();
		if (IfengApplication.fullSrc) {
			bookSettingDialog = new Dialog(bookActivity, R.style.dialog_full_notitle);
		} else {
			bookSettingDialog = new Dialog(bookActivity, R.style.dialog_full_title);
		}
		bookSettingDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back saves pending changes and cancels. The listener returns true for every key,
				// so other keys do nothing while the dialog is shown.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if (isSaveBookSetting) {
						isSaveBookSetting = false;
						bookActivity.saveSetting();
					}
					bookSettingDialog.cancel();
				}
				return true;
			}
		});
		
		view.requestFocus();
		bookSettingDialog.setContentView(view);
		bookSettingDialog.getWindow().setWindowAnimations(R.style.setting_anim);
		bookSettingDialog.show();
		// The menu bars are closed after the dialog is shown.
		closeMenuBar();
	}
	
	/**
	 * True only while the settings dialog exists and is on screen.
	 */
	public boolean isShowSetting() {
		return bookSettingDialog != null && bookSettingDialog.isShowing();
	}
	
	public void closeSetting() {
		if (bookSettingDialog != null) {
			if (bookSettingDialog.isShowing()) {
				bookSettingDialog.cancel();
			}
			bookSettingDialog = null;
		}
	}

	/**
	 * Shows the on or off image for a switch; a null button is ignored.
	 */
	private void setButtonBg(ImageButton button, boolean isTrue) {
		if (button != null) {
			if (isTrue) {
				button.setImageResource(R.drawable.menubar_setting_btn_on);
			} else {
				button.setImageResource(R.drawable.menubar_setting_btn_off);
			}
		}
	}
	
	/**
	 * Opens the colour picker in a focusable popup at the bottom of the screen. Each picked colour
	 * pair is stored as the custom theme, together with the picker positions that init reads back
	 * from SettingInfo next time.
	 */
	private void showCustomTheme() {
		final ColorPickerView colorPickerView = new ColorPickerView(bookActivity);
		colorPickerView.init(bookActivity.getSettingInfo(),new ColorPickerView.OnColorChangedListener() {
			@Override
			public void onColorChanged(int fontColor, int bgColor, float fontX1, float fontY1, float bgX1, float bgY1, float fontX2, float bgX2) {
				// Selecting colours always switches the theme to custom. The chosen colours become
				// both the custom colours and the active font and background colours.
				bookActivity.getSettingInfo().setTheme(THEME_5);
				bookActivity.getSettingInfo().setCustomBgColor(bgColor);
				bookActivity.getSettingInfo().setCustomFontColor(fontColor);
				bookActivity.getSettingInfo().setBgColor(bgColor);
				bookActivity.getSettingInfo().setFontColor(fontColor);
				bookActivity.getSettingInfo().setCustomFontX1(fontX1);
				bookActivity.getSettingInfo().setCustomFontY1(fontY1);
				bookActivity.getSettingInfo().setCustomBgX1(bgX1);
				bookActivity.getSettingInfo().setCustomBgY1(bgY1);
				bookActivity.getSettingInfo().setCustomFontX2(fontX2);
				bookActivity.getSettingInfo().setCustomBgX2(bgX2);
				// The change is saved at once, then initSetting and flushSrc(false) redraw the
				// page.
				ToolsPreferences.saveBookSetting(bookActivity.getSettingInfo());
				bookActivity.initSetting();
				bookActivity.flushSrc(false);
				// closeMenuBar also dismisses this popup through closePwSettingDialog, so one
				// colour pick closes the picker and all menus.
				closeMenuBar();
			}
		});
		pwSettingDialog = new PopupWindow(colorPickerView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwSettingDialog.setFocusable(true);
		pwSettingDialog.setBackgroundDrawable(new ColorDrawable(0));
		pwSettingDialog.showAtLocation(bookActivity.getBookView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pwSettingDialog.update();
	}

	/**
	 * Tears down everything the menu opened: the picker popup, the second-level panel and the
	 * left, bottom and top bars. Each bar field is set to null so showMenubar builds fresh bars
	 * next time. Any exception is caught and logged.
	 */
	public void closeMenuBar() {
		try {
			// Cleared first, so the panel close below cannot reopen a panel when its animation
			// ends.
			isOpenMenuDialog = false;
			closePwSettingDialog();
			closeMenuDialog();
			
			if (menubarBottom != null) {
				menubarBottom.dismiss();
				menubarBottom = null;
			}
			
			if (menubarLeft != null) {
				menubarLeft.dismiss();
				menubarLeft = null;
			}
			
			if (menubarTop != null) {
				menubarTop.dismiss();
				menubarTop = null;
			}
			// Only asks the runtime to collect garbage after the bar views are released; the call
			// does not guarantee a collection.
			System.gc();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Slides the panel container down by its own height. When the animation ends, the container is
	 * hidden and the panel stored in dialogType is opened if isOpenMenuDialog is set.
	 */
	private void closeMenuDialog() {
		
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1.0f);
		translateAnimation.setDuration(animTime);
		translateAnimation.setFillBefore(false);
		translateAnimation.setFillAfter(true);
		fl_second_menu.setAnimation(translateAnimation);
		
		translateAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The container goes GONE and each panel INVISIBLE, so the next show*Dialog starts
				// with every panel hidden and shows only its own.
				fl_second_menu.setVisibility(View.GONE);
				brightnessView.setVisibility(View.INVISIBLE);
				fontView.setVisibility(View.INVISIBLE);
				progressView.setVisibility(View.INVISIBLE);
				
				fl_second_menu.invalidate();
				brightnessView.invalidate();
				fontView.invalidate();
				progressView.invalidate();
				
				// Reopening waits until the slide-down has finished, so the new panel slides up
				// from a closed container.
				if (isOpenMenuDialog) {
					switch (dialogType) {
					case brightnessDialog:
						showBrightnessDialog();
						break;
					case jumpDialog:
						showJumpDialog();
						break;
					case fontDialog:
						showFontDialog();
						break;
					case settingDialog:
						showBookSetting();
						break;
					}
				}
			}
		});
		// Marked as not showing right away, not at the end of the animation, so a menu button
		// tapped during the slide-down opens its panel directly.
		isSecondaryMenuShowing = false;
	}
	

	/**
	 * Read-failure tip whose two buttons both only close it. The cancel listener then exits the
	 * reader when this is the first open.
	 */
	public void showOpenErrorDialog() {
		final CustomTextViewDialog myTextViewDialog = new CustomTextViewDialog(bookActivity);
		myTextViewDialog.setTipTitle(R.string.book_activity_read_fail_title);
		myTextViewDialog.setTipContent(R.string.book_activity_read_fail2);
		myTextViewDialog.setRightButton(R.string.certain, new OnClickListener() {
			@Override
			public void onClick(View v) {
				myTextViewDialog.cancel();
			}
		});
		myTextViewDialog.setLeftButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				myTextViewDialog.cancel();
			}
		});
		myTextViewDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (isFirstOpen) {
					bookActivity.menuExit();
				}
			}
		});
		myTextViewDialog.show();
	}

	/**
	 * Read-failure tip with a retry option for the given chapter. Back exits only on key-up, and
	 * only when this is the first open; otherwise the key keeps its default handling.
	 */
	public void showOpenBookErrorDialog(final boolean dir, final BookInfo bi, final ChapterInfo ci) {
		final CustomTextViewDialog myTextViewDialog = new CustomTextViewDialog(bookActivity);
		myTextViewDialog.setTipTitle(R.string.book_activity_read_fail_title);
		myTextViewDialog.setTipContent(R.string.book_activity_read_fail);
		myTextViewDialog.setRightButton(R.string.retry, new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Retry opens the chapter straight from the local cache when it is stored
					// there, and otherwise downloads it.
					boolean b = ToolsDataBase.checkTextIsCache(bi.getBookId(), ci.getChapterNum());
					if (b) {
						bookActivity.openBook(dir, bi, ci);
					} else {
						new RequestService().executeGetTextAndDownload(bookActivity, bi, ci, isFirstOpen, true, dir);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If retrying throws, a new error dialog is shown before this one is cancelled
					// on the next line, so the user can try again.
					showOpenBookErrorDialog(dir, bi, ci);
				}
				myTextViewDialog.cancel();
			}
		});
		myTextViewDialog.setLeftButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				myTextViewDialog.cancel();
			}
		});
		myTextViewDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isFirstOpen) {
					myTextViewDialog.cancel();
					bookActivity.menuExit();
					return true;
				}
				return false;
			}
		});
		myTextViewDialog.show();
	}

	/**
	 * Passes the URL and flags to the in-reader browser popup through a Bundle, using the keys
	 * "url", "tilte" and "isfrombookactivity".
	 */
	public void openBrowser(String url, boolean isFromeBookActivity) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("tilte", "");
			bundle.putBoolean("isfrombookactivity", isFromeBookActivity);
			// One PopBrowser is created and then reused: later calls hand it the new Bundle
			// through setDialog.
			if (myDialog == null) {
				myDialog = new PopBrowser(bookActivity, bundle);
			} else {
				myDialog.setDialog(bundle);
			}
			// Updated on each call, so the browser follows the current value of isFirstOpen when
			// it decides whether to finish the activity.
			myDialog.setIsFinishActivity(isFirstOpen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if no browser popup has been created yet.
	 */
	public void closeBrowser() {
		if (myDialog != null) {
			myDialog.closeWithIsFinish();
		}
	}
}
