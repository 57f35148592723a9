/*
 * Builds a banner from a JSON template held in the AllianceAd content. loadAd parses clickthrough,
 * clicktype and a data array, and inflates ff_adview_layout. It then sizes the container from the
 * top-level w, h, x and y, places the ad tips label, and fills the image and text views according
 * to the style string. Clicking the container reports the click, notifies the listener and jumps
 * to clickthrough. Once layout is done it reports a load and notifies ready; show and exposure
 * come from the visibility callback passed to EmptyAdInserter.
 */
package com.dordevel.ffadsdk.banner.vendor;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.R;
import com.dordevel.ffadsdk.banner.BaseBannerAd;
import com.dordevel.ffadsdk.banner.BannerAdListener;
import com.dordevel.ffadsdk.image.ImageLoadTask;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.EmptyAdInserter;
import com.dordevel.ffadsdk.common.JumpManager;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateBannerAd extends BaseBannerAd {
    /**
     * Both text views are looked up in loadAd and stay null before it runs.
     */
    private TextView titleView = null;
    private TextView descView = null;
    /**
     * Inflated in loadAd only after both parse checks pass, so getView returns null if the content
     * fails to parse.
     */
    private View rootView;
    private RelativeLayout container;
    /**
     * Read at click time by the container's click listener; optString leaves it empty when the key
     * is missing.
     */
    private String clickThrough;
    private String clickType;
    /**
     * These defaults are replaced in loadAd before the layout code reads screenWidth.
     */
    private int screenHeight = 854;
    private int screenWidth = 480;

    public TemplateBannerAd(Context context, int adType, String appId, String appKey, AllianceAd allianceAd, BannerAdListener listener) {
        super(context, adType, appId, appKey, allianceAd, listener);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        JSONObject jsonObject = null;
        try {
            // Content that is not a JSON object ends the load with error 10009 before any view
            // exists.
            jsonObject = new JSONObject(allianceAd.getContent());
        } catch (JSONException e) {
            notifyError(new AdErrorInfo(10009, "模版解析失败"));
            return;
        }
        clickThrough = jsonObject.optString("clickthrough");
        clickType = jsonObject.optString("clicktype");
        // style picks which filling branch runs below. A value matching none of the four styles
        // leaves only the container and tips label, and the load is still reported as ready.
        String style = allianceAd.getStyle();
        // optJSONArray returns null when "data" is absent; that is reported as error 10009.
        JSONArray dataArray = jsonObject.optJSONArray("data");
        if (dataArray == null) {
            notifyError(new AdErrorInfo(10009, "模版解析失败"));
            return;
        }
        String icon = allianceAd.getIconText();
        // Every scaled size and position below is derived from this width.
        screenWidth = AdUtils.getScreenWidth(context.getApplicationContext());
        screenHeight = AdUtils.getScreenWidth(context.getApplicationContext());
        // Inflated with no parent; the views below are all found inside this root.
        rootView = View.inflate(context, R.layout.ff_adview_layout, null);
        container = (RelativeLayout) rootView.findViewById(R.id.adview_container);
        titleView = (TextView) rootView.findViewById(R.id.adview_title_lbl);
        descView = (TextView) rootView.findViewById(R.id.adview_desc_lbl);
        // clickThrough is read from the field when the click happens, not captured at this point.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick();
                notifyClick();
                JumpManager.getInstance().jump(context, clickThrough);
            }
        });
        // optInt gives 0 for any missing key, so an absent x or y leaves the container at margin
        // 0.
        int w = jsonObject.optInt("w");
        int h = jsonObject.optInt("h");
        int y = jsonObject.optInt("y");
        int x = jsonObject.optInt("x");


        // The height keeps the w:h proportion of the content. For example, w=750 and h=100 with
        // screenWidth 1080 give 1080*100/750 = 144.
        ViewGroup.MarginLayoutParams containerParams = new ViewGroup.MarginLayoutParams(container.getLayoutParams());
        // The container's x and y margins are used as given, unlike the entry coordinates below,
        // which are scaled from a 750-wide design.
        containerParams.topMargin = y;
        containerParams.leftMargin = x;
        // The width is always the full screen width; w only sets the proportion for the height.
        containerParams.width = screenWidth;
        containerParams.height = screenWidth * h / w;
        // RelativeLayout.LayoutParams copies the width, height and margins from the margin params;
        // the same object is reused for the B_ONLY_IMAGE image.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(containerParams);
        container.setLayoutParams(relativeLayoutParams);

        // Both values are used as pixels, since layout params take pixel sizes; they are not
        // scaled by screen width.
        int padding = 16;
        int lbl_h = 40;
        TextView adTipsLbl = rootView.findViewById(R.id.ad_tips_lbl);
        // With an empty icon text the label is hidden and empty, so the measured iconWidth below
        // is 0.
        adTipsLbl.setVisibility(TextUtils.isEmpty(icon) ? View.INVISIBLE : View.VISIBLE);
        adTipsLbl.setText(TextUtils.isEmpty(icon) ? "" : icon);
        // The text width is measured with the label's own paint and truncated to int.
        int iconWidth = (int) Layout.getDesiredWidth(adTipsLbl.getText(), adTipsLbl.getPaint());

        ViewGroup.MarginLayoutParams adTipsParams = new ViewGroup.MarginLayoutParams(adTipsLbl.getLayoutParams());
        adTipsParams.height = lbl_h;
        // The label's bottom sits padding above the container's bottom: for a container 144 high
        // the top margin is 144 - 40 - 16 = 88.
        adTipsParams.topMargin = containerParams.height - lbl_h - padding;
        // With screenWidth 1080 and iconWidth 30, leftMargin is 1080 - 60 - 16 = 1004 and width is
        // (30 + 2) * 2 = 64, so the label ends 12 pixels from the right edge.
        adTipsParams.leftMargin = containerParams.width - iconWidth * 2 - padding;
        adTipsParams.width = (iconWidth + 2) * 2;
        RelativeLayout.LayoutParams adTipsRl = new RelativeLayout.LayoutParams(adTipsParams);
        adTipsLbl.setLayoutParams(adTipsRl);


        if (style.equals("B_ONLY_IMAGE")) {
            // Every entry is visited, not just two. All type 0 entries target the same
            // banner_image_view1, and each starts its own ImageLoadTask on it.
            for (int i = 0; i < dataArray.length(); i++) {
                // optJSONObject returns null for an entry that is not an object; such entries
                // are skipped.
                JSONObject data = dataArray.optJSONObject(i);
                if (data == null) {
                    continue;
                }
                int type = data.optInt("type");
                if (type == 0) {
                    ImageView bannerIv1 = rootView.findViewById(R.id.banner_image_view1);
                    bannerIv1.setVisibility(View.VISIBLE);
                    int wd = data.optInt("w");
                    int hd = data.optInt("h");
                    int yd = data.optInt("y");
                    int xd = data.optInt("x");
                    // The image takes the container's params, so it gets the container's full
                    // width, proportional height and x, y margins.
                    bannerIv1.setLayoutParams(relativeLayoutParams);
                    String imgString = data.optString("content");
                    Logger.logDebug("imgString ======= " + imgString);
                    ImageLoadTask imageLoadTask = new ImageLoadTask(context, bannerIv1);
                    // The entry's content string is handed to ImageLoadTask together with the
                    // target view.
                    imageLoadTask.execute(new String[]{imgString});
                }
            }
        } else if (style.equals("B_IMAGE_TEXT")) {
            // At most the first two entries are read: a length of 5 gives count 2, a length of 1
            // gives 1, and an empty array gives 0.
            int count = 2;
            if (dataArray.length() < 2) {
                count = dataArray.length();
            }
            for (int i = 0; i < count; i++) {
                JSONObject data = dataArray.optJSONObject(i);
                if (data == null) {
                    continue;
                }
                int type = data.optInt("type");
                // Entries are matched by their type: 0 fills the image view and 1 the title; other
                // types are skipped.
                if (type == 0) {
                    ImageView bannerIv1 = rootView.findViewById(R.id.banner_image_view1);
                    int wd = data.optInt("w");
                    int hd = data.optInt("h");
                    int yd = data.optInt("y");
                    int xd = data.optInt("x");
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(bannerIv1.getLayoutParams());
                    // Design coordinates assume a 750-wide layout and are scaled by screenWidth /
                    // 750, multiplying first: y 20 on a 1080 screen gives 21600 / 750 = 28 after
                    // truncation.
                    layoutParams.topMargin = yd * screenWidth / 750;
                    layoutParams.leftMargin = xd * screenWidth / 750;
                    layoutParams.width = wd * screenWidth / 750;
                    layoutParams.height = hd * screenWidth / 750;

                    RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(layoutParams);
                    bannerIv1.setLayoutParams(relativeLayoutParams1);
                    bannerIv1.setVisibility(View.VISIBLE);
                    String imgString = data.optString("content");
                    Logger.logDebug("imgString ======= " + imgString);
                    ImageLoadTask imageLoadTask1 = new ImageLoadTask(context, bannerIv1);
                    imageLoadTask1.execute(new String[]{imgString});
                } else if (type == 1) {
                    int wd = data.optInt("w");
                    int hd = data.optInt("h");
                    int yd = data.optInt("y");
                    int xd = data.optInt("x");

                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(titleView.getLayoutParams());
                    layoutParams.topMargin = yd * screenWidth / 750;
                    layoutParams.leftMargin = xd * screenWidth / 750;
                    layoutParams.width = wd * screenWidth / 750;
                    // The title gets 20 extra pixels of height beyond its scaled h.
                    layoutParams.height = hd * screenWidth / 750 + 20;
                    RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(layoutParams);
                    titleView.setLayoutParams(relativeLayoutParams1);
                    titleView.setText(data.optString("content"));
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        } else if (style.equals("B_DOUBLE_TEXT")) {
            // Here position decides the target and type is not read: entry 0 fills the title and
            // entry 1 the description.
            int count = 2;
            if (dataArray.length() < 2) {
                count = dataArray.length();
            }
            for (int i = 0; i < count; i++) {
                JSONObject data = dataArray.optJSONObject(i);
                if (data == null) {
                    continue;
                }
                if (i == 0) {
                    int wd = data.optInt("w");
                    int hd = data.optInt("h");
                    int yd = data.optInt("y");
                    int xd = data.optInt("x");

                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(titleView.getLayoutParams());
                    layoutParams.topMargin = yd * screenWidth / 750;
                    layoutParams.leftMargin = xd * screenWidth / 750;
                    layoutParams.width = wd * screenWidth / 750;
                    // Text heights in this style get 10 extra pixels rather than the 20 used in
                    // B_IMAGE_TEXT.
                    layoutParams.height = hd * screenWidth / 750 + 10;
                    RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(layoutParams);
                    titleView.setLayoutParams(relativeLayoutParams1);
                    titleView.setText(data.optString("content"));
                    titleView.setVisibility(View.VISIBLE);

                } else if (i == 1) {
                    int wd = data.optInt("w");
                    int hd = data.optInt("h");
                    int yd = data.optInt("y");
                    int xd = data.optInt("x");

                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(descView.getLayoutParams());
                    layoutParams.topMargin = yd * screenWidth / 750;
                    layoutParams.leftMargin = xd * screenWidth / 750;
                    layoutParams.width = wd * screenWidth / 750;
                    layoutParams.height = hd * screenWidth / 750 + 10;

                    RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(layoutParams);
                    descView.setLayoutParams(relativeLayoutParams2);
                    descView.setText(data.optString("content"));
                    descView.setVisibility(View.VISIBLE);
                }
            }
        } else if (style.equals("B_ONLY_TEXT")) {
            // Although up to two entries are visited, only entry 0 is used, for the title;
            // descView is not touched in this style.
            int count = 2;
            if (dataArray.length() < 2) {
                count = dataArray.length();
            }
            for (int i = 0; i < count; i++) {
                JSONObject data = dataArray.optJSONObject(i);
                if (data == null) {
                    continue;
                }
                if (i == 0) {
                    int wd = data.optInt("w");
                    int hd = data.optInt("h");
                    int yd = data.optInt("y");
                    int xd = data.optInt("x");

                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(titleView.getLayoutParams());
                    layoutParams.topMargin = yd * screenWidth / 750;
                    layoutParams.leftMargin = xd * screenWidth / 750;
                    layoutParams.width = wd * screenWidth / 750;
                    layoutParams.height = hd * screenWidth / 750 + 10;
                    RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(layoutParams);
                    titleView.setLayoutParams(relativeLayoutParams1);
                    titleView.setText(data.optString("content"));
                    titleView.setVisibility(View.VISIBLE);

                }
            }
        }

        // The load and ready are reported once layout is set; nothing here waits for the
        // ImageLoadTask calls above to finish.
        reportLoaded();
        notifyReady();
        // Show and exposure are not sent here but from this callback, passed to EmptyAdInserter
        // with the container. onAdVisible notifies before reporting, and onAdReleased does
        // nothing.
        EmptyAdInserter.insertEmptyAd(context, container, new FFAdView.AdShowListener() {
            @Override
            public void onAdVisible() {
                notifyShow();
                reportExposure();
            }

            @Override
            public void onAdReleased() {

            }
        });
    }
}
