/*
 * Acts as the launch screen and picks one of three paths. A deep link carrying a "url" parameter
 * sends the user to HomeActivity after one second, with that URL handed over as an in-app page.
 * With no stored "guestName", it shows a guide pager of three images and then a gender page, whose
 * buttons log in as a visitor and then open the home screen. Otherwise it starts an auto-login and
 * a two-second fallback timer, and whichever finishes first opens the home screen. All delayed
 * work shares one Handler.
 */
package com.fy.reader.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.net.callback.RequestCallback;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.fy.common.external.AppSettings;
import com.fy.common.external.FYBaseFragmentActivity;
import com.fy.common.view.indicator.DotIndicatorView;
import com.fy.common.view.indicator.TabIndicatorBinder;
import com.fy.reader.bookshelf.helper.BookshelfDimens;
import com.fy.reader.bookstore.external.ChannelParser;
import com.fy.reader.bookstore.external.VisitorEntity;
import com.fy.reader.request.login.AutoLoginRequest;
import com.fy.reader.request.visitor.VisitorLoginRequest;
import com.tortemex.android.R;

public class WelcomeActivity extends FYBaseFragmentActivity {

    /**
     * Created during construction on the main thread, so the runnables it posts run on the main
     * thread.
     */
    private android.os.Handler handler = new Handler();

    /**
     * Kept in a field so the same instance can be cancelled by a successful auto-login and by
     * onDestroy.
     */
    private Runnable gotoHomeRunnable = new Runnable() {
        @Override
        public void run() {
            openHomeActivity();
        }
    };

    @Override
    protected int getLayoutId() {
        Window window = getWindow();
        window.setBackgroundDrawable(null);
        return R.layout.activity_welcome_layout;
    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected void initView() {
        // A true result means a deep-link redirect is already scheduled, so neither the guide nor
        // auto-login runs.
        if (!scheduleAdRedirect()) {
            String gestName = PreferenceUtils.getString("guestName");
            if (TextUtils.isEmpty(gestName)) {
                View viewStub = findViewById(R.id.stub_layout);
                viewStub.setVisibility(View.VISIBLE);
                ViewPager vPager = (ViewPager) findViewById(R.id.guide_viewPager);
                DotIndicatorView indicatorView = (DotIndicatorView) findViewById(R.id.guide_indicator);
                TabIndicatorBinder indicator = new TabIndicatorBinder(indicatorView, vPager);
                indicator.setAdapter(guideAdapter);
            } else {
                // The 2000 ms timer is the only way forward when auto-login fails, because
                // onFailure below does nothing.
                handler.postDelayed(gotoHomeRunnable, 2 * 1000);
                new AutoLoginRequest(this, new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Cancels the pending fallback so the home screen is not opened a second
                        // time; isFinishing guards against opening it from an activity that is
                        // already closing.
                        handler.removeCallbacks(gotoHomeRunnable);
                        if (!isFinishing())
                            openHomeActivity();
                    }
                    @Override
                    public void onFailure(String error) {
                    }
                });
            }
        }
    }

    // Builds the page url carried by a deep link's "url" parameter, with the app version appended
    private String extractRedirectUrl(Intent intent) {
        String scheme = intent.getScheme();
        String redirectUrl="";
        if (!TextUtils.isEmpty(scheme)) {
            Uri data = intent.getData();
            if (data != null) {
                String host = data.getHost();
                String dataString = intent.getDataString();
                String source = data.getQueryParameter("url");
                String id = data.getPath();
                String action = data.getEncodedPath();
                String actionPath = data.getQuery();
                if (!TextUtils.isEmpty(source)) {
                    if (source != null && source.contains("?")) {
                        redirectUrl = source + "&v=" + AppSettings.getVersion();
                    } else if (!source.contains("?")) {
                        redirectUrl = source + "?v=" + AppSettings.getVersion();
                    }
                }
            }
        }
        return redirectUrl;
    }

    private boolean scheduleAdRedirect() {
        boolean delayedAdRedirec = false;
        Intent intent = getIntent();
        String redirectUrl = extractRedirectUrl(intent);
        // redirectUrl is never null here, since extractRedirectUrl starts from "".
        if (!TextUtils.isEmpty("" + redirectUrl)) {
            delayedAdRedirec = true;
            // The URL is read again from getIntent() when the runnable fires, one second later; if
            // it comes back empty, HomeActivity starts without the bundle.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, HomeActivity.class);
                    String existingRedirectUrl = extractRedirectUrl(getIntent());

                    if (!TextUtils.isEmpty(existingRedirectUrl)) {
                        Bundle bundle = new Bundle();
                        // Stored under "ad_bundle_in", which HomeActivity.handleLaunchExtras opens
                        // with its in-app openWebPage.
                        bundle.putString("ad_bundle_in", "" + extractRedirectUrl(getIntent()));
                        intent.putExtra("home_bundle_key", bundle);
                    }
                    startActivity(intent);
                    // Finishing removes the welcome screen, so Back from the home screen does not
                    // return to it.
                    finish();
                }
            }, 1000);
        }
        return delayedAdRedirec;
    }

    private final int[] guideImages = {R.mipmap.guide_p1, R.mipmap.guide_p2, R.mipmap.guide_p3};
    private TabIndicatorBinder.IndicatorAdapter guideAdapter = new TabIndicatorBinder.SimpleIndicatorAdapter() {
        @Override
        public int getCount() {
            // One page more than the images: positions 0–2 show guide images and position 3 is the
            // gender-choice page.
            return guideImages.length + 1;
        }

        @Override
        public int getItemPosition(Object item) {
            // Returning POSITION_NONE tells the pager that every item has changed, so a data
            // refresh rebuilds pages instead of keeping the old ones.
            return ViewPager.POSITION_NONE;
        }

        @Override
        public View getViewForTab(int position, View view, ViewGroup container) {
            if (null == view) {
                view = new TextView(WelcomeActivity.this);
                // The dot is 12 dp square, while setMargins takes raw pixels, so the side gaps are
                // 12 px.
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(BookshelfDimens.dpToPx(WelcomeActivity.this, 12), BookshelfDimens.dpToPx(WelcomeActivity.this, 12));
                l.setMargins(12, 0, 12, 0);
                view.setLayoutParams(l);
                view.setBackgroundResource(R.drawable.fy_guide_selector);
            }
            return view;
        }

        @Override
        public View getViewForPage(int position, View view, ViewGroup container) {
            // Image pages reuse a passed-in view; the last page is inflated anew each time and
            // never reuses one.
            if (position < guideImages.length) {
                if (view == null) {
                    view = new View(WelcomeActivity.this.getApplicationContext());
                    ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(p);
                }
                view.setBackgroundResource(guideImages[position]);
            } else {
                view = LayoutInflater.from(WelcomeActivity.this.getApplicationContext()).inflate(R.layout.activity_guide_layout, container, false);
                TextView male = (TextView) view.findViewById(R.id.guide_man);
                male.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gender codes: 0 for the guide_man button and 1 for the guide_girl
                        // button, sent as strings by loginAsVisitor.
                        loginAsVisitor(0);
                    }
                });
                TextView female = (TextView) view.findViewById(R.id.guide_girl);
                female.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginAsVisitor(1);
                    }
                });
                view.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            return view;
        }
    };

    private void loginAsVisitor(int gender) {
        // Clears the stored session key before the visitor request goes out.
        PreferenceUtils.putString("sessionKey", "");
        new VisitorLoginRequest(WelcomeActivity.this, "" + gender, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // A null result or a failure leaves the user on the guide page. With any non-null
                // entity the home screen opens, even when no username came back and nothing was
                // stored.
                if (null != o) {
                    VisitorEntity entity = (VisitorEntity) o;
                    if (!TextUtils.isEmpty(entity.getUsername())) {
                        PreferenceUtils.putString("guestName", entity.getUsername());
                        // The channel list is saved only when it serializes to a non-empty string,
                        // so an existing "home_channel_key" value is otherwise left alone.
                        if (null != entity.getChannelList() && !TextUtils.isEmpty(ChannelParser.serialize(entity.getChannelList()))) {
                            PreferenceUtils.putString("home_channel_key", ChannelParser.serialize(entity.getChannelList()));
                        }
                        // A null search or free-page URL is stored as the text "null" because of
                        // the concatenation.
                        PreferenceUtils.putString("home_search_key", "" + entity.getSearchUrl());
                        PreferenceUtils.putString("home_free_key", "" + entity.getFreePageUrl());
                    }
                    openHomeActivity();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
    
    private void openHomeActivity() {
        openActivity(HomeActivity.class, true, BaseFragmentActivity.AnimType.ANIM_RIGHT_TO_LEFT);
    }

    @Override
    protected void onDestroy() {
        // Removes only the two-second fallback runnable.
        handler.removeCallbacks(gotoHomeRunnable);
        super.onDestroy();
    }

}
