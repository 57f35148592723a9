/*
 * Drives the user center tab by binding its header, stats and action views, then redrawing them
 * from the UserInfo field each time that object is replaced. When logged in, the field is filled
 * by a network UserInfoRequest on resume or on pull-to-refresh; when logged out, it is filled by
 * UserInfoProvider on resume. Each fill ends in refreshUserView, which chooses the logged-in or
 * logged-out layout, sets the sign button from the stored last sign date, and builds a blurred
 * header image off the main thread through AsyncLoader. One onClick routes every button: most
 * check the network, log an event and open a URL taken from UserInfo, or open login when that URL
 * is missing.
 */
package com.fy.reader.view.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevia.common.net.callback.RequestCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.utils.ImageLoader;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.fy.common.external.AppSettings;
import com.fy.common.external.AsyncLoader;
import com.fy.common.external.CircleImageView;
import com.fy.common.external.EventTracker;
import com.fy.common.external.FYBookCallBack;
import com.fy.common.external.UserInfoProvider;
import com.fy.common.model.UserInfo;
import com.fy.common.net.request.UserInfoRequest;
import com.fy.common.view.loginRegister.LoginActivity;
import com.fy.reader.bookshelf.util.BookshelfDimens;
import com.fy.reader.bookshelf.util.BookshelfNavigator;
import com.fy.reader.net.request.SignInRequest;
import com.fy.reader.util.BlurUtils;
import com.tortemex.android.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 我的页面
 * 
 */
public class UserFragment extends BaseFragment implements View.OnClickListener,
		PtrHandler {

	/**
	 * Header container whose height switches between 240 dp (stats shown) and 150 dp (collapsed),
	 * and which takes the blurred default background when the avatar fails to load.
	 */
	private RelativeLayout headerLayout;

	/**
	 * Receives the blurred avatar, or the blurred default picture, as its background.
	 */
	private ImageView blurImage;

	/**
	 * Shows the monthly plan state; it is made unclickable only when the monthly status is "1".
	 */
	private TextView monthButton;

	private TextView signButton;

	private CircleImageView headImage;

	private TextView nickName;

	private TextView levelText;

	private LinearLayout hideLayout;

	private TextView todayReadTime;

	private TextView totalReadTime;

	private TextView favoriteCount;

	private TextView accountDetail;

	private ScrollView scrollView;

	private PtrClassicFrameLayout refreshLayout;

	/**
	 * Latest user data; null until the first fetch. A fetch that fails, or that returns null,
	 * keeps the previous value.
	 */
	private UserInfo userInfo;

	/**
	 * Created in initViews and used by refreshUserView to fetch the avatar.
	 */
	ImageLoader imageLoader;

	@Override
	protected int getLayoutId() {
		return R.layout.fy_home_user_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
		// Ends the pull animation after 3000 ms even if the request below has not answered yet.
		frame.postDelayed(new Runnable() {

			@Override
			public void run() {
				frame.refreshComplete();
			}
		}, 3000);
		new UserInfoRequest(new RequestCallback() {

			@Override
			public void onSuccess(Object object) {
				// A null result keeps the old userInfo, but the view is still redrawn and the
				// refresh ended.
				if (object != null) {
					userInfo = (UserInfo) object;
				}
				refreshUserView();
				frame.refreshComplete();
			}

			@Override
			public void onFailure(String errMsg) {
				frame.refreshComplete();
			}
		});
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Pull-to-refresh may start only while the scroll content is at its top, so a downward
		// drag mid-page scrolls instead of refreshing.
		return scrollView.getScrollY() == 0;
	}

	@Override
	protected void initViews() {
		imageLoader = new ImageLoader();
		headImage = (CircleImageView) rootView
				.findViewById(R.id.usercenter_head_iv);
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.rel_iv);
		blurImage = (ImageView) rootView.findViewById(R.id.iv_blur);
		// The account, history, record, setting and month rows all route to the shared onClick,
		// which tells them apart by view id.
		rootView.findViewById(R.id.usercenter_account_btn).setOnClickListener(
				this);
		rootView.findViewById(R.id.usercenter_history_btn).setOnClickListener(
				this);
		rootView.findViewById(R.id.usercenter_record_btn).setOnClickListener(
				this);
		rootView.findViewById(R.id.usercenter_setting_btn).setOnClickListener(
				this);
		rootView.findViewById(R.id.usercenter_month).setOnClickListener(this);
		refreshLayout = (PtrClassicFrameLayout) rootView
				.findViewById(R.id.pfl_root);
		scrollView = (ScrollView) rootView.findViewById(R.id.pfl_scroll);
		// The refresh handler is this fragment, so onRefreshBegin and checkCanDoRefresh above run
		// for every pull.
		refreshLayout.setEnabledNextPtrAtOnce(true);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(this);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		monthButton = (TextView) rootView.findViewById(R.id.usercenter_month);
		nickName = (TextView) rootView.findViewById(R.id.usercenter_nick);
		levelText = (TextView) rootView.findViewById(R.id.usercenter_level);
		hideLayout = (LinearLayout) rootView
				.findViewById(R.id.usercenter_hide_layout);
		todayReadTime = (TextView) rootView
				.findViewById(R.id.usercenter_todayread_time);
		totalReadTime = (TextView) rootView
				.findViewById(R.id.usercenter_totalread_time);
		favoriteCount = (TextView) rootView
				.findViewById(R.id.usercenter_myfavorite_tv);
		accountDetail = (TextView) rootView
				.findViewById(R.id.usercenter_account_detail);
		// Must run before refreshUserView, because the redraw writes to signButton, which is
		// looked up only here.
		initSignButton();
		refreshUserView();
	}

	@Override
	public void onVisibleChanged(boolean isVisible) {
		super.onVisibleChanged(isVisible);
		// Only a logged-in user has the sign state reapplied on becoming visible. When logged out,
		// the button keeps whatever refreshUserView last set.
		if (isVisible && AppSettings.isLoggedIn()) {
			// The user counts as signed today when the stored lastSignKey string equals
			// CommonUtils.getToday(). A match greys out and disables the button; any other value,
			// including an unset one, re-enables it.
			if (CommonUtils.getToday().equals(PreferenceUtils.getString("lastSignKey"))) {
				signButton.setClickable(false);
				signButton.setTextColor(Color.parseColor("#d3d3d3"));
				signButton.setText("已签到");
			} else {
				signButton.setClickable(true);
				signButton.setTextColor(Color.parseColor("#ffffff"));
				signButton.setText("签到");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.usercenter_account_btn) {
			// Without a network, checkNetwork returning false makes the click do nothing. With a
			// network, a missing userInfo or a missing charge URL sends the user to login instead
			// of the web page.
			if (AppSettings.checkNetwork(getActivity())) {
				if (userInfo != null && userInfo.getChargeUrl() != null) {
					EventTracker.onEvent(getActivity(), "IF_USERINFO_CHARGE_CLICK");
					String url = "" + userInfo.getChargeUrl();
					BookshelfNavigator.openWebPage(getActivity(), url, "", BookshelfNavigator.DEFAULT_PAGE_TYPE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		} else if (v.getId() == R.id.usercenter_history_btn) {
			if (AppSettings.checkNetwork(getActivity())) {
				if (userInfo != null && userInfo.getHistoryUrl() != null) {
					EventTracker.onEvent(getActivity(), "IF_USERINFO_HISTORY_CLICK");
					String url = "" + userInfo.getHistoryUrl();
					BookshelfNavigator.openWebPage(getActivity(), url, "", BookshelfNavigator.DEFAULT_PAGE_TYPE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		} else if (v.getId() == R.id.usercenter_record_btn) {
			if (AppSettings.checkNetwork(getActivity())) {
				if (userInfo != null && userInfo.getRecordUrl() != null) {
					EventTracker.onEvent(getActivity(), "IF_USERINFO_RECORD_CLICK");
					String url = "" + userInfo.getRecordUrl();
					BookshelfNavigator.openWebPage(getActivity(), url, "", BookshelfNavigator.DEFAULT_PAGE_TYPE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		} else if (v.getId() == R.id.usercenter_setting_btn) {
			// Settings is the only row that opens without a network check.
			EventTracker.onEvent(getActivity(), "IF_USERINFO_SETTING_CLICK");
			BookshelfNavigator.openSettings(getActivity());
		} else if (v.getId() == R.id.usercenter_month) {
			if (AppSettings.checkNetwork(getActivity())) {
				if (userInfo != null && userInfo.getMonthUrl() != null) {
					EventTracker.onEvent(getActivity(), "IF_USERINFO_MONTH_CLICK");
					String url = "" + userInfo.getMonthUrl();
					BookshelfNavigator.openWebPage(getActivity(), url, "", BookshelfNavigator.DEFAULT_PAGE_TYPE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		} else if (v.getId() == R.id.usercenter_head_iv) {
			if (AppSettings.checkNetwork(getActivity())) {
				EventTracker.onEvent(getActivity(), "IF_USERINFO_AVATAR_CLICK");
				// The avatar opens the user center screen without looking at userInfo or the login
				// state.
				startActivity(new Intent(getActivity(), UserCenterActivity.class));
			}
		} else if (v.getId() == R.id.usercenter_sign) {
			if (AppSettings.checkNetwork(getActivity())) {
				EventTracker.onEvent(getActivity(), "IF_USERINFO_MARK_CLICK");
				new SignInRequest(getActivity(), new RequestCallback() {

					@Override
					public void onSuccess(Object object) {
						// The sign-in result is expected to be an Integer level, which is passed
						// to UserLevelDialog.
						Integer levelNum = (Integer) object;
						new UserLevelDialog(getActivity(),
								levelNum, new FYBookCallBack() {

									@Override
									public void onCallback(Object object,
											int callbackId,
											FYCallbackType type) {
										// The dialog callback repeats the sign button rules from
										// refreshUserView, so closing the dialog shows the state
										// read from lastSignKey.
										if (AppSettings.isLoggedIn()) {
											if (CommonUtils.getToday().equals(
													PreferenceUtils.getString("lastSignKey"))) {
												signButton.setClickable(false);
												signButton
														.setTextColor(Color
																.parseColor("#d3d3d3"));
												signButton.setText("已签到");
											} else {
												signButton.setClickable(true);
												signButton
														.setTextColor(Color
																.parseColor("#ffffff"));
												signButton.setText("签到");
											}
										} else {
											signButton.setClickable(true);
											signButton.setTextColor(Color
													.parseColor("#ffffff"));
											signButton.setText("签到");
										}
									}
								});
					}

					@Override
					public void onFailure(String errMsg) {
						// Prefixing with "" turns a null message into the text "null" rather than
						// passing null on.
						CommonUtils.showToast("" + errMsg, false);
					}
				});

			}
		}
	}

	private void initSignButton() {
		// The avatar listener is set here alongside the sign button, so both are ready before the
		// first redraw in initViews.
		headImage.setOnClickListener(this);
		signButton = (TextView) rootView.findViewById(R.id.usercenter_sign);
		signButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged-in users get fresh data from the network on every resume. Logged-out users get
		// local data from UserInfoProvider, and the view is redrawn at once.
		if (AppSettings.isLoggedIn()) {
			new UserInfoRequest(new RequestCallback() {

				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						userInfo = (UserInfo) object;
						refreshUserView();
					}
				}

				@Override
				public void onFailure(String errMsg) {
				}
			});
		} else {
			userInfo = new UserInfoProvider().getUserInfo();
			refreshUserView();
		}
	}

	/**
	 * Rebuilds the whole screen from the login state and userInfo. Callers include initViews,
	 * onResume and the refresh success path.
	 */
	private void refreshUserView() {
		if (AppSettings.isLoggedIn()) {
			if (CommonUtils.getToday().equals(PreferenceUtils.getString("lastSignKey"))) {
				signButton.setClickable(false);
				signButton.setTextColor(Color.parseColor("#d3d3d3"));
				signButton.setText("已签到");
			} else {
				signButton.setClickable(true);
				signButton.setTextColor(Color.parseColor("#ffffff"));
				signButton.setText("签到");
			}
		} else {
			signButton.setClickable(true);
			signButton.setTextColor(Color.parseColor("#ffffff"));
			signButton.setText("签到");
		}

		// The logged-in layout needs both a login and a loaded userInfo. Either missing falls to
		// the reset branch below, which zeroes all stats.
		if (AppSettings.isLoggedIn() && userInfo != null) {
			// Any monthly status other than "1" leaves monthButton as it was, so the "not opened"
			// label set by the logged-out branch is not restored here.
			if (!TextUtils.isEmpty(userInfo.getMonthlyStatus())
					&& userInfo.getMonthlyStatus().equals("1")) {
				monthButton.setText("已包月");
				monthButton.setClickable(false);
			}
			if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
				imageLoader.load(userInfo.getAvatarUrl(), "/fy/",
						new ImageLoader.LoadListener() {

							@Override
							public void onLoadFailed() {
								// The activity is captured before the background task runs, so the
								// decode uses this reference rather than calling getActivity()
								// later.
								final Activity activity = getActivity();
								new AsyncLoader(
										new AsyncLoader.LoadCallback() {

											@Override
											public Object doInBackground() {
												Bitmap bitmap = BitmapFactory
														.decodeResource(
																activity.getResources(),
																R.mipmap.usercenter_head_iv_bg);
												BitmapDrawable drawable = new BitmapDrawable(
														BlurUtils
																.blur(activity, bitmap));
												return drawable;
											}

											@Override
											public void onPostExecute(Object result) {
												// On avatar failure, the blurred default goes on
												// headerLayout, while the success path sets
												// blurImage instead.
												headerLayout
														.setBackground((Drawable) result);
												headImage
														.setImageResource(R.mipmap.usercenter_head_iv_default);
											}
										});
							}

							@Override
							public void onLoadSuccess(final Bitmap avatar) {
								// A null or recycled bitmap is skipped entirely, leaving the
								// previous head image and blur in place.
								if (avatar != null && !avatar.isRecycled()) {
									new AsyncLoader(
											new AsyncLoader.LoadCallback() {

												@Override
												public Object doInBackground() {
													Bitmap b = null;
													try {
														b = BlurUtils
																.blur(getActivity(), avatar);
													} catch (Exception e) {
														e.printStackTrace();
													}
													BitmapDrawable drawable = new BitmapDrawable(
															b);
													return drawable;
												}

												@Override
												public void onPostExecute(Object result) {
													if (result != null) {
														blurImage
																.setBackground((Drawable) result);
													}
													headImage
															.setImageBitmap(avatar);
												}
											});
								}
							}
						});
			}
			accountDetail.setVisibility(View.VISIBLE);
			// Coins and coupons are joined with fixed units; for example, 12 coins and 3 coupons
			// show as "12书币  3书券".
			accountDetail.setText(userInfo.getCoins() + "书币  " + userInfo.getCoupons()
					+ "书券");
			if (AppSettings.isLoggedIn()) {
				nickName.setText("" + userInfo.getNickName());
				showUserInfo(userInfo);
			} else {
				collapseHeader();
			}
		} else {
			// Reset branch: the month button is re-enabled, the default avatar and blurred
			// background are restored, and every counter shows zero.
			monthButton.setText("包月未开通");
			monthButton.setClickable(true);
			final Activity activity = getActivity();
			new AsyncLoader(
					new AsyncLoader.LoadCallback() {

						@Override
						public Object doInBackground() {
							Bitmap bitmap = BitmapFactory.decodeResource(
									activity.getResources(),
									R.mipmap.usercenter_head_iv_bg);
							BitmapDrawable drawable = new BitmapDrawable(
									BlurUtils.blur(activity, bitmap));
							return drawable;
						}

						@Override
						public void onPostExecute(Object result) {
							blurImage.setBackground((Drawable) result);
						}
					});
			headImage.setImageResource(R.mipmap.usercenter_head_iv_default);
			accountDetail.setText("0书币  0书券");
			// The zeroed account text is set but then hidden, so logged-out users see no balance
			// line.
			accountDetail.setVisibility(View.GONE);
			nickName.setText("未登录");
			levelText.setText("0");
			todayReadTime.setText(0 + "分钟");
			totalReadTime.setText(0 + "分钟");
			favoriteCount.setText(0 + "本");
			collapseHeader();
		}
	}

	/**
	 * Fills the stats from userInfo and expands the header to 240 dp. Both read times must be
	 * numeric strings, because Integer.parseInt throws on anything else before formatMinutes runs.
	 */
	private void showUserInfo(UserInfo userInfo) {
		levelText.setText("Lv: " + userInfo.getLevel());
		todayReadTime.setText("" + BookshelfDimens
				.formatMinutes(Integer.parseInt(userInfo.getTodayReadTime())));
		totalReadTime.setText("" + BookshelfDimens
				.formatMinutes(Integer.parseInt(userInfo.getTotalReadTime())));
		favoriteCount.setText(userInfo.getFavoriteCount() + "本");
		levelText.setVisibility(View.VISIBLE);
		hideLayout.setVisibility(View.VISIBLE);
		// New LinearLayout params replace the old ones on each call, so the height is reset every
		// redraw rather than adjusted.
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, BookshelfDimens.dp2px(getActivity(),
				240)));
	}

	/**
	 * Hides the level text and stats block and shrinks the header to 150 dp; showUserInfo undoes
	 * each of these steps.
	 */
	private void collapseHeader() {
		levelText.setVisibility(View.GONE);
		hideLayout.setVisibility(View.GONE);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, BookshelfDimens.dp2px(getActivity(),
				150)));
	}
}
