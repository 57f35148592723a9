/*
 * Self-rendered interstitial built from a JSON template in the network entry. loadAd inflates a
 * layout and wires the close button and the container click. It then parses the template for the
 * click URL, the overall size and a data array, sizes the container, ad label and close button,
 * and starts image loads for type 0 items. show adds the inflated view through the WindowManager.
 * The close button, or a click when a URL is set, removes the view and tells the host. view,
 * clickUrl and container are shared between loadAd, the click handlers and show.
 */
package com.dordevel.ffadsdk.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordevel.ffadsdk.R;
import com.dordevel.ffadsdk.interstitial.BaseInterstitial;
import com.dordevel.ffadsdk.interstitial.InterstitialListener;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.JumpManager;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.image.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateInterstitial extends BaseInterstitial {
	private Button closeButton = null;
	private InterstitialListener listener3;
	private RelativeLayout container = null;
	/**
	 * Shadows the base class's context, and the methods here use this copy.
	 */
	private Context context = null;
	private String clickUrl;
	private View view;
	private WindowManager windowManager;

	public TemplateInterstitial(Context context, int index, String appId, String slotPlatId, AllianceAd ad, InterstitialListener listener) {
		super(context, index, appId, slotPlatId, ad, listener);
		this.context = context;
		listener3 = listener;
	}

	@Override
	protected void loadAd() {
		super.loadAd();
		// Loaded and presented are reported before any parsing, so the host gets onAdPresented
		// even if the template below turns out to be invalid.
		reportLoaded();

		notifyPresented();

		view = View.inflate(context, R.layout.ff_insertview_layout, null);
		closeButton = (Button)view.findViewById(R.id.insert_close_btn);
		closeButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(final View v) {
				Logger.logDebug("insert close btn");
				removeView2(context);
			}
		});
		container = (RelativeLayout) view.findViewById(R.id.insert_container);
		container.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(final View v) {
				// The host hears of every container click, but the click report, the jump and the
				// removal only happen when clickUrl is set.
				listener3.onAdClicked();
				if (TextUtils.isEmpty(clickUrl)) {
					Logger.logDebug("ffsdk insert view 落地页 == null");
					return;
				}
				reportClick();
				JumpManager.getInstance().jump(context, clickUrl);
				Logger.logDebug("insert view click");
				removeView2(context);
			}
		});
		// If the content is not JSON, or has no data array, the load ends with error 10009. The
		// click handlers are already attached at that point, but no sizes have been set.
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(allianceAd.getContent());
		} catch (JSONException e) {
			notifyError(new AdErrorInfo(10009, "模版解析失败"));
			return;
		}
    	clickUrl = jsonObj.optString("clickthrough");
    	allianceAd.getStyle();
    	JSONArray data = jsonObj.optJSONArray("data");
    	if (data == null) {
    		notifyError(new AdErrorInfo(10009, "模版解析失败"));
    		return;
    	}
		String icontext = allianceAd.getIconText();

		int w = jsonObj.optInt("w");
		int h = jsonObj.optInt("h");
		jsonObj.optInt("y");
		jsonObj.optInt("x");
		clickUrl = jsonObj.optString("clickthrough");

		// The container spans the screen width, and its height is scaled by AdUtils from the
		// template's w and h.
		ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(container.getLayoutParams());
		mLayoutParams.width = AdUtils.getScreenWidth(context);
		mLayoutParams.height = AdUtils.getScaledHeight(context, w, h);

		// center the container vertically on the screen
		mLayoutParams.topMargin = (int)Math.ceil(AdUtils.getScreenHeight(context) * 0.5 - mLayoutParams.height * 0.5);

		// With a 1920 px high screen and a 600 px container, the margin above is ceil(960 - 300) =
		// 660, which leaves 660 px below as well.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(mLayoutParams);
		container.setLayoutParams(rllp);
		// These are kept so the label and close button can be placed relative to the container
		// after mLayoutParams is reused.
		int mContainterWidth = mLayoutParams.width;
		int mContainterHeight = mLayoutParams.height;

		TextView mAdTips = (TextView)view.findViewById(R.id.insert_ad_tips);
		// With no icon text, the label keeps its place in the layout but is invisible and empty.
		mAdTips.setVisibility(TextUtils.isEmpty(icontext) ? View.INVISIBLE : View.VISIBLE);
		mAdTips.setText(TextUtils.isEmpty(icontext) ? "" : icontext);

		// The label is laid out twice as wide as its text measures and 40 px high, 16 px above the
		// container's bottom and 48 px in from its right edge. For a 1080 by 600 container and 30
		// px of text, that gives width 60, topMargin 544 and leftMargin 972.
		int text_w = (int) Layout.getDesiredWidth(mAdTips.getText(), mAdTips.getPaint());

		mLayoutParams = new ViewGroup.MarginLayoutParams(mAdTips.getLayoutParams());
		mLayoutParams.height = 40;
		mLayoutParams.width = text_w * 2;

		mLayoutParams.topMargin = mContainterHeight - mLayoutParams.height - 16;
		mLayoutParams.leftMargin = (mContainterWidth - mLayoutParams.width - 48);

		rllp = new RelativeLayout.LayoutParams(mLayoutParams);
		mAdTips.setLayoutParams(rllp);

		// The close button is a 34 px square, 16 px from the top and 48 px from the right. In a
		// 1080 px wide container its leftMargin is 1080 - 34 - 48 = 998.
		mLayoutParams = new ViewGroup.MarginLayoutParams(closeButton.getLayoutParams());
		mLayoutParams.height = 34;
		mLayoutParams.width = 34;
		mLayoutParams.topMargin = 16;
		mLayoutParams.leftMargin = (mContainterWidth - mLayoutParams.width - 48);
		rllp = new RelativeLayout.LayoutParams(mLayoutParams);
		closeButton.setLayoutParams(rllp);

    	// Only items with type 0 are used, and each one sets the layout of the same ImageView, so
    	// the last type 0 item's size is the one kept.
    	for (int i = 0; i < data.length(); i++) {
    		JSONObject obj = data.optJSONObject(i);

    		if (obj.optInt("type") == 0) {
    			ImageView img = (ImageView) view.findViewById(R.id.insert_img_view);
    			int img_w = obj.optInt("w");
    			int img_h = obj.optInt("h");
    			obj.optInt("y");
    			// The width is the screen width less x on both sides, so x of 20 on a 1080 px
    			// screen gives 1040. The height is scaled from the item's own w and h.
    			int img_x2 = obj.optInt("x");

				mLayoutParams = new ViewGroup.MarginLayoutParams(img.getLayoutParams());
				mLayoutParams.leftMargin = img_x2;
				mLayoutParams.width = AdUtils.getScreenWidth(context) - img_x2 * 2;
				mLayoutParams.height = AdUtils.getScaledHeight(context, img_w, img_h);


				rllp = new RelativeLayout.LayoutParams(mLayoutParams);
				img.setLayoutParams(rllp);

				// The item's content string goes to ImageLoadTask to be loaded into the view.
				String imgString = obj.optString("content");
				Logger.logDebug("imgString ======= " + imgString);
				new ImageLoadTask(context, img).execute(imgString);
    		}
    	}

		// Shown and exposure are reported as soon as loadAd finishes, before show adds the view.
		notifyShown();
		reportExposure();
	}

	/**
	 * Removes view through the given context's WindowManager and tells the host of the dismissal
	 * only if the removal did not throw. A null context or any exception leaves everything as it
	 * was.
	 */
	private void removeView2(Context aContext) {
		if (aContext == null) {
			return;
		}
		try {
			WindowManager wm = (WindowManager)aContext.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(view);
			listener3.onAdDismissed();
		} catch (Exception e) { }
	}

	@Override
	public void show(Activity activity) {
		// Default window parameters are used. Before a successful loadAd, view is null and nothing
		// is added.
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if (view != null) {
			windowManager.addView(view, wmParams);
		}
	}
}
